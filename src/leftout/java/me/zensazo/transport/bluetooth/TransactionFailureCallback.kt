package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import me.zensazo.commons.exception.ZensazoException

/**
 * Callback that delegates the failure of sent messages through the coroutine and [BleTransaction]
 *
 * @property continuation a cancellable continuation to resume with the failure
 * @property transaction the Bluetooth transaction being executed
 */
internal class TransactionFailureCallback(
    private val continuation: CancellableContinuation<Unit>,
    private val transaction: BleTransaction
) : ConnectionFailureCallback {

    /**
     * Fails the suspended sender with the GATT status and whether the transaction had finished.
     */
    override fun onWriteFailed(device: BluetoothDevice, status: Int) {
        continuation.resumeWithException(ZensazoException("Transaction Error($status) to sent data, finished: ${transaction.transactionFinished}"))
    }
}
