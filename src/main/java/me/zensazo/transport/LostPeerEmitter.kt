package me.zensazo.transport

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.internal.PresenceManagerImpl

internal class LostPeerEmitter(
    private val manager: PresenceManagerImpl,
    private val peer: ZensazoPeer
) {
    /**
     * Emits the peer on the lost peers flow
     */
    suspend fun emit() {
        // May suspend until the shared flow accepts the peer.
        manager.lostPeers.emit(peer)
    }
}
