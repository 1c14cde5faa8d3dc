package me.zensazo.transport

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.internal.PresenceManagerImpl

internal class LivePeerEmitter(
    private val manager: PresenceManagerImpl,
    private val peer: ZensazoPeer
) {
    /**
     * Emits the peer on the live peers flow
     */
    suspend fun emit() {
        // May suspend until the shared flow accepts the peer.
        manager.livePeers.emit(peer)
    }
}
