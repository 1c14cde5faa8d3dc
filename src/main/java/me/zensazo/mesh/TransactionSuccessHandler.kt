/*
 * Handles a successful transfer by counting an analytics event for the stored message's type. It
 * then records a successful status for the transaction and remote peer and pulls the next queued
 * forward packets.
 */
package me.zensazo.mesh

import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.mesh.internal.model.MetadataType
import me.zensazo.transport.core.transaction.Transaction

internal class TransactionSuccessHandler(
    private val manager: MessageManagerImpl,
    private val transaction: Transaction
) {

    suspend operator fun invoke() {
        // If no message is stored under this transaction id, or its type is not mesh, broadcast or
        // direct, nothing is counted, but the status is still recorded.
        manager.cryptoManager.getMeshMessage(
            transaction.transactionId.toString()
        )?.also { message ->
            when (MetadataType.fromInt(message.messageType!!)) {
                MetadataType.MESH -> manager.analyticsManager.registerMeshMessageSent()
                MetadataType.BROADCAST -> manager.analyticsManager.registerBroadcastMessageSent()
                MetadataType.DIRECT -> manager.analyticsManager.registerDirectMessageSent()
                else -> {}
            }
        }

        manager.forwardPacketTransmissionStatus(
            transaction.transactionId,
            transaction.remotePeer.nodeId!!,
            true
        )
        // send next one in queue
        manager.pullForwardPackets()
    }
}
