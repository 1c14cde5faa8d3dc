/*
 * Sends one forward packet and its payload to a random subset of peers over each available
 * transport. The transmission mode picks the peer list and drops peers already in the packet's
 * tracking set. Each chosen peer is added to tracking before the packet is serialized, encrypted
 * and passed to the presence manager, with the message manager as listener.
 */
package me.zensazo.mesh

import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.internal.model.toJsonString

internal class ForwardPacketDispatcher(
    private val mode: TransmissionMode?,
    private val messageManager: MessageManagerImpl,
    private val packet: ForwardPacket,
    private val payload: ByteArray
) {
    /**
     * Mesh keeps the receiver even if it is already tracked, while broadcast always drops the
     * sender. Mesh and broadcast need non-null tracking, P2P needs a receiver id, and a null mode
     * takes every mesh node unfiltered. Example: five eligible peers and two transports give three
     * peers and six sends.
     */
    suspend operator fun invoke() {
        // Forward to at most three randomly chosen peers
        val nodes = (when (mode) {
            is TransmissionMode.Mesh -> messageManager.nodesByMesh().filter { peer ->
                packet.receiverID == peer.nodeId || !packet.tracking!!.contains(peer.nodeId)
            }

            is TransmissionMode.Broadcast -> messageManager.nodesByBroadcast().filter { peer ->
                packet.senderID != peer.nodeId && !packet.tracking!!.contains(peer.nodeId)
            }

            is TransmissionMode.P2P -> messageManager.nodesByDirect(
                packet.receiverID!!
            )

            else -> messageManager.nodesByMesh()
        }).asSequence().shuffled().take(3).toList()
        messageManager.presenceManager.availableTransports().forEach { transport ->
            nodes.forEach { peer: ZensazoPeer ->
                packet.tracking?.add(peer.nodeId!!)
                // Metadata is serialized again for each send, so it already lists this peer in
                // tracking.
                messageManager.presenceManager.dataToPeer(
                    messageId = packet.messageID,
                    metadata = messageManager.cryptoManager.encryptMetadata(
                        packet.toJsonString().toByteArray()
                    ),
                    payload = payload,
                    transportInfo = transport,
                    peer = peer,
                    transactionListener = messageManager
                )
            }
        }
    }
}
