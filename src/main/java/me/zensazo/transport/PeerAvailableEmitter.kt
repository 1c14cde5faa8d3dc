package me.zensazo.transport

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transporter.TransportInfo
import me.zensazo.transport.internal.PresenceManagerImpl

internal class PeerAvailableEmitter(
    private val manager: PresenceManagerImpl,
    private val transportInfo: TransportInfo
) {
    /**
     * Emits the peer as available on the given transport
     * @param peer the available peer, ignored when null
     */
    suspend fun emit(peer: ZensazoPeer?) {
        // A null peer is dropped, so callers can pass a lookup result straight in without checking
        // it.
        if (peer == null) return
        // May suspend until the shared flow accepts the pair.
        manager.availablePeers.emit(Pair(transportInfo, peer))
    }
}
