package me.zensazo.transport

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.internal.HandshakeController

// Matches in-flight handshake controllers to the requested remote peer
internal class PeerHandshakeMatcher(private val peer: ZensazoPeer) {

    /**
     * Compares node ids with ==, so two null node ids also count as a match.
     */
    operator fun invoke(handshakeController: HandshakeController): Boolean =
        handshakeController.remotePeer.nodeId == peer.nodeId
}
