/*
 * Reacts to a detected peer by logging it and asking the transport manager to start a handshake,
 * passing the transport info the peer arrived with. A null pair or a peer without a node id
 * returns before any logging or handshake.
 */
package me.zensazo.transport

import android.util.Log
import java.util.Date
import kotlin.Pair
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transporter.TransportInfo
import me.zensazo.transport.internal.TransportManagerImpl

// Starts a handshake with each detected peer that has a node id
internal class PeerDetectedNotifier(private val transportManager: TransportManagerImpl) {

    suspend operator fun invoke(transportInfoZensazoPeerPair: Pair<TransportInfo, ZensazoPeer>?) {
        if (transportInfoZensazoPeerPair == null ||
            transportInfoZensazoPeerPair.second.nodeId == null) {

            return
        }

        transportManager.log(Log.DEBUG) { peerDetectedMessage(transportInfoZensazoPeerPair) }
        transportManager.startHandshake(
            transportInfoZensazoPeerPair.first,
            transportInfoZensazoPeerPair.second,
        )
    }

    private fun peerDetectedMessage(
        transportInfoZensazoPeerPair: Pair<TransportInfo, ZensazoPeer>
    ): String {
        val timestamp = Date().time
        // The node id is known to be non-null here because invoke checked it first; 0..7 keeps the
        // first eight characters of its text.
        val shortUuid = transportInfoZensazoPeerPair.second.nodeId.toString().substring(0..7)

        return "Peer detected $shortUuid at time $timestamp."
    }
}
