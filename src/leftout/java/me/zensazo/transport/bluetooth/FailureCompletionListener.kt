/*
 * Connection failure callback that resolves the waiting deferred to false, ignoring the device and
 * status.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.CompletableDeferred

class FailureCompletionListener(
    private val result: CompletableDeferred<Boolean>
) : ConnectionFailureCallback {
    override fun onFailure(device: BluetoothDevice, status: Int) {
        result.complete(false)
    }
}
