/*
 * Splits transactions between a peripheral queue and a central handler by runtime type:
 * BleTransaction goes to the peripheral side, CentralTransaction to the central side, and any
 * other type is silently dropped. Bundles, cancellations and clears are forwarded to both
 * handlers, and pending counts are summed across them.
 */
package me.zensazo.transport.bluetooth

import android.util.Log
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionBundle
import me.zensazo.transport.core.transaction.TransactionHandler
import me.zensazo.transport.core.transporter.TransportInfo

class TransactionRouter(override var transportInfo: TransportInfo) : TransactionHandler,
    ILogger {

    /**
     * Both handlers are built once from the constructor's transportInfo, so a later reassignment
     * does not reach them; a value that is not a BluetoothTransport throws ClassCastException
     * here.
     */
    internal val centralHandler = CentralTransactionHandler(transportInfo as BluetoothTransport)
    internal val peripheralHandler = BluetoothTransactionQueue(transportInfo as BluetoothTransport)

    override fun queueFirst(transaction: Transaction) {
        if (transaction is BleTransaction) {
            peripheralHandler.queueFirst(transaction)
        } else if (transaction is CentralTransaction) {
            centralHandler.queueFirst(transaction)
        }
    }

    override fun queue(transaction: Transaction) {
        if (transaction is BleTransaction) {
            peripheralHandler.queue(transaction)
        } else if (transaction is CentralTransaction) {
            centralHandler.queue(transaction)
        }
    }

    /**
     * Each handler receives the whole bundle; the central one queues only its CentralTransaction
     * members.
     */
    override fun queue(transactionBundle: TransactionBundle) {
        peripheralHandler.queue(transactionBundle)
        centralHandler.queue(transactionBundle)
    }

    /**
     * On the central side only running jobs are cancelled; queued transactions remain and may
     * start afterwards.
     */
    override fun cancelCurrentTransaction() {
        peripheralHandler.cancelCurrentTransaction()
        centralHandler.cancelCurrentTransaction()
    }

    override fun cancelCurrentTransactionBundle() {
        peripheralHandler.cancelCurrentTransactionBundle()
        centralHandler.cancelCurrentTransactionBundle()
    }

    override fun cancelTransactions(zensazoPeer: ZensazoPeer) {
        peripheralHandler.cancelTransactions(zensazoPeer)
        centralHandler.cancelTransactions(zensazoPeer)
    }

    /**
     * The central count covers only waiting transactions, not those already running.
     */
    override fun pendingTransactions(): Int {
        return peripheralHandler.pendingTransactions() + centralHandler.pendingTransactions()
    }

    override fun clearTransactions() {
        this.log(Log.DEBUG) { "clearTransactions()" }
        peripheralHandler.clearTransactions()
        centralHandler.clearTransactions()
    }

    override val minLogPriority: Int
        get() = Log.DEBUG

    // log output is discarded by this handler
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }
}
