package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

/** Progress hook for [request]; no callback is invoked. */
class ResponseHandler(
    private val request: GattRequest,
    private val device: BluetoothDevice,
) {
    /**
     * No callback is invoked and nothing is returned, so callers can call this at any point.
     */
    fun handle() {
        try {
            // Nothing is reported for this request.
            request.javaClass
        } catch (e: Throwable) {
            Log.e("e4", "Exception in Progress callback", e)
        }
    }
}
