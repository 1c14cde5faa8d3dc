/*
 * Queues, through the given transport info, the chunked forward packets owed to the peer's node.
 * When the peer has no node id, nothing is queued and null is returned.
 */
package me.zensazo.mesh

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.transport.core.transporter.TransportInfo

internal class PeerTransportForwarder(
    private val peer: ZensazoPeer,
    private val manager: MessageManagerImpl,
    private val info: TransportInfo,
) {
    suspend operator fun invoke() =
        peer.nodeId?.let { nodeId ->
            val chunks = manager.forwardPacketController.forwardPacketForNodeId(nodeId)
            manager.queueChunkedTransactions(chunks, peer, info)
        }
}
