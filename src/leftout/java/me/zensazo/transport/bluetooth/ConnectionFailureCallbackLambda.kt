/*
 * Invoked as a no-argument function, it passes the device and error code to the owner's connection
 * failure handler, and logs anything that handler throws instead of letting it escape.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

// Reports a failed connection attempt to the operation's failure handler
internal class ConnectionFailureCallbackLambda(private val owner: BleOperation,
                                               private val device: BluetoothDevice,
                                               private val errorCode: Int): () -> Unit {
    override fun invoke() {
        runCatching {
            // Nothing is called when the owner has no failure handler set.
            owner.connectFailureHandler?.onConnectionFailed(device, errorCode)
        }.onFailure {
            Log.e("e4", "Exception in Fail callback", it)
        }
        runCatching {
        }.onFailure {
            Log.e("e4", "Exception in After callback", it)
        }
    }
}
