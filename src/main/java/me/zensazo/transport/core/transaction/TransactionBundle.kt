package me.zensazo.transport.core.transaction

/**
 * Linked [Transaction]s to execute in order. If one of them fails, the whole [TransactionBundle]
 * must be canceled.
 */
class TransactionBundle(
    private val listener: TransactionsListener?,
) {

    val transactions = ArrayList<Transaction>()

    /**
     * Links the transaction back to this bundle, then appends it; insertion order is the run
     * order.
     */
    fun addTransaction(transaction: Transaction) {
        transaction.transactionBundle = this
        transaction.transactionListener = listener
        transactions.add(transaction)
    }

}
