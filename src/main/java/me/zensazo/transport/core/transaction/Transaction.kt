package me.zensazo.transport.core.transaction

import java.util.UUID
import me.zensazo.commons.peer.ZensazoPeer

/**
 * Enables an abstract way to process the data coming or going through the transport. There are
 * certain types of transactions that are executed in background threads, and others that are
 * executed by the caller.
 *
 * @property remotePeer The [ZensazoPeer] though the data is transferred for the [Transaction].
 */
abstract class Transaction(
    val remotePeer: ZensazoPeer,
    var transactionId: UUID,
): Comparable<Transaction>  {

    /**
     * Assigned only by TransactionBundle.addTransaction within this module; it stays null for a
     * transaction queued on its own.
     */
    var transactionBundle: TransactionBundle? = null
        internal set
    /**
     * Replaced with the bundle's listener when the transaction is added to a bundle, so a listener
     * set earlier is overwritten, even by null.
     */
    var transactionListener: TransactionsListener? = null

    var transactionFinished: Boolean = false

    /**
     * Defines if the transaction is completed in background threads.
     */
    abstract fun isAsyncTransaction(): Boolean

    /**
     * Defines if the caller of the transactions must wait for a callback signal before to do other
     * transactions.
     */
    abstract fun hasAvailableCompletionCallback(): Boolean

    /**
     * Performs the operation defined in the subclass implementation, according to the
     * specification of the chosen transport.
     */
    abstract suspend fun execute()

    /**
     * Stops the [Transaction] execution.
     */
    abstract fun cancel()

}
