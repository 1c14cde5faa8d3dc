package me.zensazo.transport.core.transaction

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transporter.TransportInfo

/**
 * Handles the execution of the [Transaction]s.
 */
interface TransactionHandler {

    /**
     * Mutable so the handler can be pointed at the transport it works for; Transport implements
     * TransportInfo and hands out its handler through getTransactionHandler.
     */
    var transportInfo: TransportInfo

    /**
     * Adds a [Transaction] in the beginning of the queue to perform fast executions.
     */
    fun queueFirst(transaction: Transaction)

    /**
     * Adds a [Transaction] to the pending [Transaction]s to perform one by one.
     */
    fun queue(transaction: Transaction)

    /**
     * For when connect and send need to be made together.
     */
    fun queue(transactionBundle: TransactionBundle)

    /**
     * Cancels the current [Transaction] being processed.
     */
    fun cancelCurrentTransaction()

    /**
     * Cancels a [TransactionBundle] being processed.
     */
    fun cancelCurrentTransactionBundle()

    /**
     * Cancels all [Transaction]s assigned to a specific [ZensazoPeer].
     */
    fun cancelTransactions(zensazoPeer: ZensazoPeer)

    /**
     * @return Size of the pending [Transaction]s.
     */
    fun pendingTransactions(): Int

    /**
     * Cancels the current and pending [Transaction]s.
     */
    fun clearTransactions()

}
