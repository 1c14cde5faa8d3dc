/*
 * Tracks local transports, registers each with the transaction manager, and turns their peer
 * discovery and loss events into shared flows other components observe. Adding a transport starts
 * two collectors in the given scope that feed per-transport emitter objects, while live, lost and
 * available peers pass through mutable shared flows re-shared with a replay of one. Outgoing data
 * becomes a transaction for a connected peer, queued at the front or back. Logging is forwarded to
 * the shared logger under the transporter module.
 */
package me.zensazo.transport.internal

import android.util.Log

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.ILogger
import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.transaction.TransactionManager
import me.zensazo.transport.PresenceManager
import me.zensazo.transport.core.peer.RemotePeerObserver
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionsListener
import me.zensazo.transport.ConnectedNodeIdCollector
import me.zensazo.transport.LivePeerEmitter
import me.zensazo.transport.LostPeerEmitter
import me.zensazo.transport.LostPeerReporter
import me.zensazo.transport.PeerAvailableEmitter
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportInfo

/**
 * Class to manage all local transporters; handles the [availableTransporters], registers them
 * with the [TransactionManager] and publishes the presence of their peers.
 *
 * @param transactionManager The [TransactionManager] to add transport handlers as well as queue
 * transactions.
 */
internal class PresenceManagerImpl(
    private val transactionManager: TransactionManager,
    private val logger: ZensazoLoggerManager,
    private val scope: CoroutineScope
) : PresenceManager, ILogger {

    /**
     * Membership decides whether addTransport registers a transport, so duplicates are detected
     * through TransportInfo equality.
     */
    internal val availableTransporters = mutableSetOf<TransportInfo>()

    /**
     * With no replay or buffer, emitting suspends until current subscribers take the value, and
     * with no subscribers the value is dropped.
     */
    internal val livePeers = MutableSharedFlow<ZensazoPeer>()
    /**
     * Upstream collection starts with the first subscriber and stops after the last leaves; a new
     * subscriber first receives the latest peer seen while collection was active.
     */
    private val livePeerState = livePeers.shareIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(),
        replay = 1
    )

    internal val lostPeers = MutableSharedFlow<ZensazoPeer>()
    /**
     * Shared like livePeerState, replaying the latest lost peer.
     */
    private val lostPeerState = lostPeers.shareIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(),
        replay = 1
    )

    internal val availablePeers = MutableSharedFlow<Pair<TransportInfo, ZensazoPeer>>()
    private val availablePeerState = availablePeers.shareIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(),
        replay = 1
    )

    override val availablePeer: SharedFlow<Pair<TransportInfo, ZensazoPeer>>
        get() = availablePeerState

    override fun addTransport(transport: TransportInfo) {
        // Repeated calls with the same transport do nothing, so neither the handler nor the two
        // collectors are registered twice.
        if(!availableTransporters.contains(transport)) {
            availableTransporters.add(transport)
            transactionManager.addTransactionHandler(transport)

            // The transport must also implement RemotePeerObserver, or this cast throws
            // ClassCastException after the transport was already added and registered.
            val observer = transport as RemotePeerObserver
            // Both collectors run in scope until it is cancelled, each bound to a fresh emitter or
            // reporter for this transport.
            observer.availablePeer()
                .onEach(PeerAvailableEmitter(this, transport)::emit)
                .launchIn(scope)

            observer.outPeer()
                .onEach(LostPeerReporter(this, transport)::report)
                .launchIn(scope)

        }
    }

    override fun removeTransport(transport: TransportInfo) {
        availableTransporters.remove(transport)
        transactionManager.removeTransactionHandler(transport)
    }

    override fun availableTransports(): Set<TransportInfo> {
        // The internal mutable set itself is returned, so callers see later additions and
        // removals.
        return availableTransporters
    }

    override fun reportLivePeer(transport: TransportInfo, peer: ZensazoPeer) {
        // Launching in scope keeps the caller from suspending while the emitter runs.
        scope.launch { LivePeerEmitter(this@PresenceManagerImpl, peer).emit() }
    }

    override fun livePeerStateFlow(): SharedFlow<ZensazoPeer> {
        return livePeerState
    }

    override fun reportLostPeer(transport: TransportInfo, peer: ZensazoPeer) {
        scope.launch { LostPeerEmitter(this@PresenceManagerImpl, peer).emit() }
    }

    override fun lostPeerStateFlow(): SharedFlow<ZensazoPeer> {
        return lostPeerState
    }

    override fun disconnectPeer(transport: TransportInfo, peer: ZensazoPeer) {
        // Cancels the transactions the manager holds for this peer on this transport, and the
        // transport stays registered.
        transactionManager.cancelTransactions(transport, peer)
    }

    override fun dataToPeer(
        messageId: UUID,
        metadata: ByteArray,
        payload: ByteArray?,
        transportInfo: TransportInfo,
        peer: ZensazoPeer,
        firstPosition: Boolean,
        transactionListener: TransactionsListener?,
    ): Transaction? {
        // Returns null without queueing when the manager builds no transaction; peer.nodeId must
        // be non-null or the !! throws NullPointerException.
        return transactionManager.let { tm ->
            tm.transactionToConnectedPeer(
                messageId,
                metadata,
                payload,
                peer.nodeId!!,
                transportInfo
            )?.apply {
                // The listener is set before queueing, so a fast reply does not miss it.
                this.transactionListener = transactionListener
                // True places the transaction at the head of the queue, false appends it.
                if (firstPosition) tm.queueFirst(this)
                else tm.queue(this)
            }
        }
    }

    // Blocks the caller while the connected peers of the first available transport are collected.
    override fun onConnectedPeers(): Result<List<UUID>> {
        // Using the scope's context makes the block a child of the scope's job, so cancelling the
        // scope also cancels the collection.
        return runBlocking(scope.coroutineContext) { ConnectedNodeIdCollector(this@PresenceManagerImpl).collect() }
    }

    /**
     * Only releases the transport; the cast throws if the info is not a Transport, and the
     * transport stays in availableTransporters.
     */
    override suspend fun clearTransport(transport: TransportInfo) {
        (transport as Transport).release()
    }

    /**
     * VERBOSE is the lowest Android priority, so this threshold filters nothing out.
     */
    override val minLogPriority: Int
        get() = Log.VERBOSE

    override fun log(priority: Int, traits: String?, message: ILogger.Loggable) {
        // Tags each message with the Transporter module and passes its rendered text and traits
        // through unchanged.
        logger.log(priority, ZensazoModule.Transporter, message.log(), traits)
    }
}
