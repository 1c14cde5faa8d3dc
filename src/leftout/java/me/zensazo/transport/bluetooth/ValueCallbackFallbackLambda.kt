/*
 * Suspend function object that sends one value to the listener; any throwable it raises is logged
 * and not propagated to the caller.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

class ValueCallbackFallbackLambda(
    private val listener: ValueDispatcher,
    private val device: BluetoothDevice,
    private val value: DataPacket
) : suspend () -> Unit {
    override suspend fun invoke() {
        runCatching {
            listener.onDataReceived(device, value)
        }.onFailure {
            Log.e("e4", "Exception in Value callback", it)
        }
    }
}
