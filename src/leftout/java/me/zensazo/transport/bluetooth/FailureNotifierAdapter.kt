/*
 * Passes connection-failure callbacks to the RequestQueue's notifyFail, with the device and error
 * code unchanged.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

class FailureNotifierAdapter(private val handler: RequestQueue) : ConnectionFailureCallback {
    override fun onFailure(device: BluetoothDevice, errorCode: Int) {
        handler.notifyFail(device, errorCode)
    }
}
