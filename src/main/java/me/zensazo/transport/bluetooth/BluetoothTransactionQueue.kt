/*
 * Runs Bluetooth transactions one at a time per device, while different devices run in parallel.
 * Each device has its own deque. The queue calls add to the back or the front and then call
 * processNext. processNext polls the head and launches a TransactionExecutor for it only if that
 * device has no active job. Running jobs are kept beside their transactions, so the cancel and
 * clear calls can stop both. runTransaction executes a transaction and then fires its completion
 * callback and listener.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionBundle
import me.zensazo.transport.core.transaction.TransactionHandler
import me.zensazo.transport.core.transporter.TransportInfo

class BluetoothTransactionQueue(
    bleTransporter: BluetoothTransport
) : TransactionHandler, ILogger {
    override var transportInfo: TransportInfo = bleTransporter

    /**
     * Holds waiting transactions only; processNext polls the head out before launching it.
     */
    private val deviceQueues = ConcurrentHashMap<BluetoothDevice, ConcurrentLinkedDeque<BleTransaction>>()
    /**
     * At most one entry per device: the launched job and the transaction it runs.
     */
    internal val activeTransactions = ConcurrentHashMap<BluetoothDevice, Pair<Job, BleTransaction>>()
    /**
     * The SupervisorJob keeps one failing transaction job from cancelling the other jobs in this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun queueFor(device: BluetoothDevice) =
        deviceQueues.getOrPut(device) { ConcurrentLinkedDeque() }

    /**
     * Puts the transaction ahead of everything waiting for its device, but does not interrupt one
     * already running. The cast throws ClassCastException for a non-BLE transaction.
     */
    override fun queueFirst(transaction: Transaction) {
        val device = (transaction as BleTransaction).connection.peer.device
        queueFor(device).addFirst(transaction)
        processNext(device)
    }

    override fun queue(transaction: Transaction) {
        val device = (transaction as BleTransaction).connection.peer.device
        queueFor(device).add(transaction)
        processNext(device)
    }

    /**
     * Transactions in the bundle that are not BleTransaction are skipped without error.
     */
    override fun queue(transactionBundle: TransactionBundle) {
        for (transaction in transactionBundle.transactions) {
            if (transaction is BleTransaction) queue(transaction)
        }
    }

    /**
     * Stops the running transaction on every device but leaves waiting ones in their queues.
     */
    override fun cancelCurrentTransaction() {
        activeTransactions.values.forEach { (job, tx) ->
            job.cancel()
            tx.cancel()
        }
        activeTransactions.clear()
    }

    override fun cancelCurrentTransactionBundle() { /* no-op for BLE */ }

    override fun cancelTransactions(zensazoPeer: ZensazoPeer) {
        val key = (zensazoPeer as BlePeer).device
        // getOrPut may create an empty deque here; the remove below drops it again.
        val queue = queueFor(key)
        // Queued entries that are already finished are not cancelled again.
        queue.forEach { if (!it.transactionFinished) it.cancel() }
        activeTransactions[key]?.let { (job, tx) ->
            job.cancel()
            tx.cancel()
        }
        activeTransactions.remove(key)
        deviceQueues.remove(key)
        queue.clear()
    }

    /**
     * Counts waiting transactions only; running ones were polled out. Example: two devices with 3
     * and 1 waiting and one running each gives 4.
     */
    override fun pendingTransactions(): Int =
        deviceQueues.values.sumOf { it.size }

    override fun clearTransactions() {
        activeTransactions.values.forEach { (job, tx) ->
            job.cancel()
            tx.cancel()
        }
        // Every queued transaction is cancelled, finished or not.
        deviceQueues.values.flatten().forEach { it.cancel() }
        activeTransactions.clear()
        deviceQueues.clear()
    }

    override val minLogPriority: Int = Log.DEBUG
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }

    @Synchronized
    internal fun processNext(device: BluetoothDevice) {
        // A device whose job has ended but whose entry is still present counts as free, because
        // isActive is false.
        if (activeTransactions[device]?.first?.isActive == true) return
        // Returns when the device has no deque or its deque is empty.
        val deviceQueue = deviceQueues[device] ?: return
        val next = deviceQueue.poll() ?: return
        // The executor frees the device when the transaction ends and starts the next one. The job
        // is recorded before it starts, so its entry is in place before it can end.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            TransactionExecutor(this@BluetoothTransactionQueue, next, device, deviceQueue).execute()
        }
        activeTransactions[device] = job to next
        job.start()
    }

    /**
     * Executes the transaction, then fires the completion callback only if the transaction
     * finished and reports the callback as available, then notifies the listener. An unfinished
     * transaction triggers neither.
     */
    internal suspend fun runTransaction(transaction: BleTransaction) {
        transaction.execute()
        val completion = transaction.completionCallback
        if (transaction.transactionFinished && transaction.hasAvailableCompletionCallback()) {
            completion?.invoke()
        }
        val listener = transaction.transactionListener
        if (transaction.transactionFinished) {
            listener?.transactionFinished(transaction)
        }
    }
}
