/*
 * Runs the MtuRequest's callback through CallbackRunner and logs anything it throws instead of
 * passing it to the caller.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

class ValueCallbackTask(
    private val notifier: MtuRequest,
    private val device: BluetoothDevice,
    private val status: Int,
) {
    operator fun invoke() {
        try {
            CallbackRunner.run(notifier.callback)
        } catch (t: Throwable) {
            Log.e("e4", "Exception in Value callback", t)
        }
    }
}
