/*
 * For a peer with a node id, gets the forward packets owed to that node as chunks and queues them
 * on the first available transport. A null peer or node id gives null.
 */
package me.zensazo.mesh

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.mesh.internal.MessageManagerImpl

internal class PeerForwardingCoroutine(private val manager: MessageManagerImpl) {
    suspend operator fun invoke(peer: ZensazoPeer?) =
        peer?.nodeId?.let { nodeId ->
            val chunks = manager.forwardPacketController.forwardPacketForNodeId(nodeId)
            manager.queueChunkedTransactions(
                chunks,
                peer,
                manager.presenceManager.availableTransports().first()
            )
        }
}
