/*
 * Asks for the next forward packets only for available transports with no pending transactions, so
 * a busy transport gets nothing until its queue is empty.
 */
package me.zensazo.mesh

import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.transport.core.transporter.Transport

internal class TransportQueueDrainer(
    private val messageManager: MessageManagerImpl
) {
    suspend operator fun invoke() {
        messageManager.transportAvailable().forEach { transport ->
            if ((transport as Transport).transactionHandler.pendingTransactions() == 0) {
                messageManager.nextForwardPackets(transport)
            }
        }
    }
}
