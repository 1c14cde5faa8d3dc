/*
 * Reacts to a newly connected peer by logging it and telling the connectivity listener whether the
 * link is secure or plain. It then asks the presence manager for the connected node ids and
 * forwards them. The peer must carry a node id.
 */
package me.zensazo.transport

import android.util.Log
import java.util.Date

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.internal.TransportManagerImpl

internal class ConnectedPeerHandler(
    private val peer: ZensazoPeer,
    private val manager: TransportManagerImpl
) {
    fun handle() {
        manager.log(Log.INFO) { peer.describePeer() }
        if (peer.secureConnection) {
            manager.connectivityListener?.onEstablishSecureConnection(peer.nodeId!!)
        } else {
            manager.connectivityListener?.onConnected(peer.nodeId!!)
        }

        val result = manager.presenceManager.onConnectedPeers()
        // When the lookup fails, nothing is reported and no exception leaves this method.
        if (result.isSuccess) {
            manager.connectivityListener?.onConnectedPeers(result.getOrNull()!!)
        }
    }

    private fun ZensazoPeer.describePeer() =
        "Connected peer ${nodeId.toString().substring(0..7)} at time ${Date().time}."
}
