package me.zensazo.transport

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transporter.TransportInfo
import me.zensazo.transport.internal.PresenceManagerImpl

internal class LostPeerReporter(
    private val manager: PresenceManagerImpl,
    private val transportInfo: TransportInfo
) {
    /**
     * Reports the peer as lost on the given transport
     * @param peer Disconnected Peer, ignored when null
     */
    fun report(peer: ZensazoPeer?) {
        // A null peer is ignored, so nothing is reported for it.
        if (peer == null) return
        // This goes through reportLostPeer, which does not suspend.
        manager.reportLostPeer(transportInfo, peer)
    }
}
