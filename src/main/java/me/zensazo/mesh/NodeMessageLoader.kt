package me.zensazo.mesh

import java.util.UUID
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.internal.model.MetadataType
import me.zensazo.mesh.internal.model.jsonStringToForwardPacket
import me.zensazo.mesh.mesh.ForwardController

internal class NodeMessageLoader(
    private val controller: ForwardController,
    private val nodeId: UUID
) {

    /**
     * Pairs each stored packet still owed to nodeId with its payload, which may be null.
     */
    suspend operator fun invoke(): List<Pair<ForwardPacket, ByteArray?>> {
        controller.deleteExpiredMessages()
        val forwardPackets: MutableList<Pair<ForwardPacket, ByteArray?>> = ArrayList()
        controller.cryptoManager.getMeshMessages().forEach {
            // Throws if a stored record has no metadata.
            forwardPackets.add(
                Pair(
                    String(it.messageMetaData!!).jsonStringToForwardPacket(),
                    it.messageData
                )
            )
        }
        // Keep only the packets that still have to be delivered to the given node
        return forwardPackets.filter {
            return@filter when (it.first.metadataType) {
                // Broadcast, mesh and REACH packets go only to nodes not yet in the tracking list.
                MetadataType.BROADCAST, MetadataType.MESH, MetadataType.REACH ->
                    !it.first.tracking!!.contains(nodeId)
                MetadataType.DIRECT ->
                    it.first.receiverID!! == nodeId
                // Heartbeats and packets with no type are never forwarded.
                MetadataType.HANDSHAKE, null ->
                    false
            }
        }
    }
}
