/*
 * Declares how outgoing transactions are routed to per-transport handlers and how incoming
 * transport data reaches a single observer. Transports register and unregister by their
 * TransportInfo, and transactions and bundles are queued through the manager. Because it extends
 * TransportDataMonitoring, transports can push received data into it for forwarding.
 */
package me.zensazo.transaction

import java.util.UUID

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionBundle
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportDataMonitoring
import me.zensazo.transport.core.transporter.TransportInfo

interface TransactionManager : TransportDataMonitoring {

    fun addTransactionHandler(transportInfo: TransportInfo)
    fun removeTransactionHandler(transportInfo: TransportInfo)
    fun cancelTransactions(transportInfo: TransportInfo, peer: ZensazoPeer)
    fun queue(transaction: Transaction)
    fun queue(bundle: TransactionBundle)
    fun queueFirst(transaction: Transaction)
    fun transactionQueueFail(result: Any)
    /**
     * The result is nullable, so callers must handle the case where no transaction is produced for
     * the peer.
     */
    fun transactionToConnectedPeer(
        messageId: UUID,
        metadata: ByteArray,
        payload: ByteArray?,
        peer: UUID,
        transportInfo: TransportInfo
    ): Transaction?

    fun incomingTransactionObserver(
        completion: (
            transport: Transport,
            peer: ZensazoPeer,
            metadata: ByteArray,
            payload: ByteArray
        ) -> Unit
    )

    fun removeIncomingTransactionObserver()
}
