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
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionBundle
import me.zensazo.transport.core.transaction.TransactionHandler
import me.zensazo.transport.core.transporter.TransportInfo

/**
 * Runs transactions one at a time per device; different devices run concurrently on the IO
 * dispatcher.
 */
internal class CentralTransactionHandler(bleTransporter: BluetoothTransport) : TransactionHandler,
    ILogger {

    override var transportInfo: TransportInfo = bleTransporter

    // queued transactions per device, and the running job with its transaction per device
    private val queuesByDevice = ConcurrentHashMap<BluetoothDevice, ConcurrentLinkedDeque<CentralTransaction>>()
    private val activeByDevice = ConcurrentHashMap<BluetoothDevice, Pair<Job, CentralTransaction>>()

    /**
     * SupervisorJob keeps one failed transaction job from cancelling the scope and other devices'
     * jobs.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Goes ahead of waiting transactions but never interrupts the one already running.
     */
    override fun queueFirst(transaction: Transaction) {
        val tx = transaction as CentralTransaction
        val device = tx.connection.peer().device

        val queue = queuesForDevice(device)
        queue.addFirst(tx)

        startNextTransaction(device)
    }

    override fun queue(transaction: Transaction) {
        val tx = transaction as CentralTransaction
        val device = tx.connection.peer().device

        val queue = queuesForDevice(device)
        queue.add(tx)

        startNextTransaction(device)
    }

    override fun queue(transactionBundle: TransactionBundle) {
        for (tx in transactionBundle.transactions) {
            if (tx is CentralTransaction) queue(tx)
        }
    }

    override fun cancelCurrentTransaction() {
        for (entry in activeByDevice.entries) {
            entry.value.first.cancel()
            entry.value.second.cancel()
        }
        activeByDevice.clear()
    }

    /**
     * Bundles are not tracked here, so there is nothing to cancel.
     */
    override fun cancelCurrentTransactionBundle() = Unit

    /**
     * Throws ClassCastException unless the peer is a BlePeer. Removing the map entries makes later
     * queueing start a new deque.
     */
    override fun cancelTransactions(zensazoPeer: ZensazoPeer) {
        val btPeer = zensazoPeer as BlePeer
        val device = btPeer.device

        val queue = queuesForDevice(device)
        queue.forEach { if (!it.transactionFinished) it.cancel() }

        activeByDevice[device]?.let {
            it.first.cancel()
            it.second.cancel()
        }
        activeByDevice.remove(device)
        queuesByDevice.remove(device)
        queue.clear()
    }

    /**
     * Counts only waiting transactions: one running plus two queued on a device gives 2.
     */
    override fun pendingTransactions(): Int {
        var count = 0
        for (q in queuesByDevice.values) count += q.size
        return count
    }

    /**
     * Unlike cancelTransactions, this cancels queued transactions even if already finished.
     */
    override fun clearTransactions() {
        for (entry in activeByDevice.entries) {
            entry.value.let {
                it.first.cancel()
                it.second.cancel()
            }
        }
        for (queue in queuesByDevice.values) {
            queue.forEach { it.cancel() }
        }
        activeByDevice.clear()
        queuesByDevice.clear()
    }

    override val minLogPriority: Int
        get() = Log.VERBOSE

    // log output is discarded by this handler
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }

    private fun queuesForDevice(device: BluetoothDevice): ConcurrentLinkedDeque<CentralTransaction> =
        queuesByDevice.getOrPut(device) { ConcurrentLinkedDeque() }

    /**
     * Checking isActive rather than presence means a finished job's leftover entry does not block
     * the device.
     */
    @Synchronized
    private fun startNextTransaction(device: BluetoothDevice) {
        // while a job for this device is active, it starts the next queued transaction when it ends
        if ((activeByDevice[device]?.first?.isActive) == true) return
        val queue = queuesByDevice[device] ?: return
        val transaction = queue.poll() ?: return

        // Run the transaction in the handler's scope; it may suspend until it completes.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                log(Log.DEBUG) { "[CentralTransactions] Execute transaction ${transaction.transactionId} queued[$device][${queue.size}] total: ${this@CentralTransactionHandler.pendingTransactions()}" }
                // Suspends until the transaction's sequential commands complete.
                transaction.execute() //wait to finish execute in sequential commands
                // The callback runs only for a finished transaction that still allows it.
                transaction.completionCallback.let { block ->
                    if (transaction.transactionFinished && transaction.hasAvailableCompletionCallback() && block != null) {
                        block.invoke()
                    }
                }
                transaction.transactionListener?.let { listener ->
                    if (transaction.transactionFinished)
                        listener.transactionFinished(transaction)
                }
            } finally {
                // Runs on exceptions and cancellation too, so the queue keeps draining after a
                // cancelled or failed transaction. Only this job's own entry is removed; a job
                // started after a cancel keeps its entry.
                activeByDevice.remove(device, coroutineContext.job to transaction)
                if (queue.isNotEmpty()) startNextTransaction(device)
            }
        }
        // Recorded before the job starts, so its entry is in place before the job can end.
        activeByDevice[device] = job to transaction
        job.start()
    }
}
