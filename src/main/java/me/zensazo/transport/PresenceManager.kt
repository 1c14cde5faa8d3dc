/*
 * Declares the presence contract: the set of available transports, the peers reported as
 * available, live or lost on each transport, and sending data to a peer. Peer events come out as
 * shared flows for subscribers to collect. Connected node ids are returned wrapped in a Result, so
 * callers check for success.
 */
package me.zensazo.transport

import java.util.UUID

import kotlinx.coroutines.flow.SharedFlow

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionsListener
import me.zensazo.transport.core.transporter.TransportInfo

internal interface PresenceManager {

    val availablePeer: SharedFlow<Pair<TransportInfo, ZensazoPeer>>

    fun addTransport(transport: TransportInfo)

    fun removeTransport(transport: TransportInfo)

    fun availableTransports(): Set<TransportInfo>

    fun reportLivePeer(transport: TransportInfo, peer: ZensazoPeer)

    fun livePeerStateFlow(): SharedFlow<ZensazoPeer>

    fun reportLostPeer(transport: TransportInfo, peer: ZensazoPeer)

    fun lostPeerStateFlow(): SharedFlow<ZensazoPeer>

    fun disconnectPeer(transport: TransportInfo, peer: ZensazoPeer)

    suspend fun clearTransport(transport: TransportInfo)

    /**
     * firstPosition and transactionListener have defaults, so callers may leave them out. The
     * returned Transaction is nullable and must be null-checked.
     */
    fun dataToPeer(
        messageId: UUID,
        metadata: ByteArray,
        payload: ByteArray?,
        transportInfo: TransportInfo,
        peer: ZensazoPeer,
        firstPosition: Boolean = false,
        transactionListener: TransactionsListener? = null,
    ): Transaction?

    fun onConnectedPeers(): Result<List<UUID>>
}
