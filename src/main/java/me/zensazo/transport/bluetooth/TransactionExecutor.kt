package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.job

internal class TransactionExecutor(
    private val queue: BluetoothTransactionQueue,
    private val transaction: BleTransaction,
    private val device: BluetoothDevice,
    private val deviceQueue: ConcurrentLinkedDeque<BleTransaction>
) {
    suspend fun execute() {
        // The finally block runs even if runTransaction throws, so the device is always released
        // from activeTransactions.
        try {
            queue.runTransaction(transaction)
            queue.log(Log.DEBUG) {
                describeTransaction(transaction, device, deviceQueue, queue)
            }
        } finally {
            // this transaction has ended, free the device from active
            // transactions, unless a job started after a cancel holds it now
            queue.activeTransactions.remove(device, coroutineContext.job to transaction)
            // if the device no longer contains queued transactions there is
            // no need to trigger the transaction queue processing again and
            // the control must be handed back from this transaction queue
            // coroutine iteration
            if (deviceQueue.isNotEmpty()) {
                // The device is removed from activeTransactions before this call so its next
                // queued transaction can start.
                queue.processNext(device)
            }
        }
    }

    companion object {
        /**
         * With transaction 7 and two queued, this reads "... Execute transaction 7
         * queued[<device>][2] total: <n>".
         */
        internal fun describeTransaction(
            transaction: BleTransaction,
            device: BluetoothDevice,
            deviceQueue: ConcurrentLinkedDeque<BleTransaction>,
            queue: BluetoothTransactionQueue
        ) = "[PeripheralTransactions] Execute transaction ${transaction.transactionId} " +
                "queued[$device][${deviceQueue.size}] " +
                "total: ${queue.pendingTransactions()}"
    }
}
