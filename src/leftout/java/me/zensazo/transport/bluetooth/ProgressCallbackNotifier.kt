/*
 * Reports a transfer's current progress for a device and data buffer to the transfer's optional
 * listener.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

/** Invokes the progress callback listener with the current transfer state. */
class ProgressCallbackNotifier(
    private val transfer: TransferOperation,
    private val device: BluetoothDevice,
    private val data: ByteArray,
) {
    fun notifyProgress() {
        try {
            // A null listener skips the call, and anything the listener throws is logged instead
            // of rethrown.
            transfer.progressListener?.onProgress(device, data, transfer.progress)
        } catch (e: Throwable) {
            Log.e("e4", "Exception in Progress callback", e)
        }
    }
}
