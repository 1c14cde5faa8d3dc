package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

/**
 * Passes a received [DataPacket] of a device to the [ValueDispatcher].
 */
internal class CallbackInvoker(
    private val valueDispatcher: ValueDispatcher,
    private val device: BluetoothDevice,
    private val callback: DataPacket
) {
    /**
     * Invokes the dispatcher; any error it throws is logged and not rethrown.
     */
    suspend fun run() {
        // Throwable is caught so a failing dispatch never escapes run to the calling coroutine.
        try {
            valueDispatcher.dispatch(device, callback)
        } catch (t: Throwable) {
            Log.e("u4", "Exception in Value callback", t)
        }
    }
}
