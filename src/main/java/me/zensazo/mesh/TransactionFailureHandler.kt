/*
 * Handles a failed transfer by recording a failed status for the transaction and the remote peer's
 * node id, then pulls the next queued forward packets.
 */
package me.zensazo.mesh

import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.transport.core.transaction.Transaction

internal class TransactionFailureHandler(
    private val manager: MessageManagerImpl,
    private val transaction: Transaction
) {
    suspend operator fun invoke() {
        manager.forwardPacketTransmissionStatus(
            transaction.transactionId,
            transaction.remotePeer.nodeId!!,
            false
        )
        // send next one in queue
        manager.pullForwardPackets()
    }
}
