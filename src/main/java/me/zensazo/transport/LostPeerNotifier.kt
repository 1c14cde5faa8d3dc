/*
 * Reports a lost peer by logging it and telling the transport manager's connectivity listener,
 * keyed by the peer's node id; a null peer or one without a node id is ignored.
 */
package me.zensazo.transport

import android.util.Log
import java.util.Date
import java.util.UUID
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.internal.TransportManagerImpl

// Tells the connectivity listener that a lost peer with a node id has disconnected
internal class LostPeerNotifier(private val transportManager: TransportManagerImpl) {

    suspend operator fun invoke(peer: ZensazoPeer?) {
        val nodeId = peer?.nodeId ?: return

        transportManager.log(Log.INFO) { lostPeerMessage(nodeId) }
        transportManager.connectivityListener?.onDisconnected(nodeId)
    }

    private fun lostPeerMessage(nodeId: UUID): String {
        val timestamp = Date().time
        // The range 0..7 keeps eight characters, which is the first group of the UUID's text form.
        val shortUuid = nodeId.toString().substring(0..7)

        return "Lost peer $shortUuid at time $timestamp."
    }
}
