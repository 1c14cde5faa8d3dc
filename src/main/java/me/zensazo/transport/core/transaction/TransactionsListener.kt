package me.zensazo.transport.core.transaction

import me.zensazo.commons.exception.ZensazoException

/**
 * Defines the actions of the [Transaction]s.
 */
interface TransactionsListener {

    /**
     * When a [Transaction] has finished to send or receive data from a valid [ZensazoPeer].
     */
    fun transactionFinished(transaction: Transaction)

    /**
     * When something happens while a [Transaction] is in process.
     */
    fun transactionError(transaction: Transaction, error: ZensazoException)

    /**
     * When a [Transaction] is in progress.
     */
    fun transactionProgress(transaction: Transaction, position: Int, of: Int)

}
