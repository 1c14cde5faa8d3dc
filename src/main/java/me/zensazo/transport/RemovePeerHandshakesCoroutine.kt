/*
 * Clears handshake state for a lost peer. For each transport the presence manager lists as
 * available, it removes matching handshake controllers from a copy of that transport's set, stores
 * the copy back, and then cancels the peer's transactions on that transport.
 */
package me.zensazo.transport

import android.os.Build
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.internal.HandshakeController
import me.zensazo.transport.internal.TransportManagerImpl

// Drops a lost peer's handshake controllers and cancels its transactions on every available transport
internal class RemovePeerHandshakesCoroutine(private val transportManager: TransportManagerImpl) {

    suspend operator fun invoke(peer: ZensazoPeer?) {
        peer ?: return

        transportManager.presenceManager.availableTransports().forEach {
            val controllers = transportManager.handshakeControllers[it]?.toMutableSet()

            // Set.removeIf needs API level 24; the older branch removes only the first controller
            // whose node id matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                controllers?.removeIf(
                    PeerHandshakeMatcher(peer)::invoke
                )
            } else controllers?.let { hsc ->
                hsc.firstOrNull { hc -> hc.remotePeer.nodeId == peer.nodeId }?.also {
                    hsc.remove(it)
                }
            }
            if (controllers != null) {
                transportManager.handshakeControllers[it] = controllers
            }

            transportManager.transactionManager.cancelTransactions(it, peer)
        }
    }
}
