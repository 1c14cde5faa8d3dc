/*
 * Handles a failed subscription in four steps: it logs the status and device address, queues a
 * cache refresh on the subscriber's request handler, queues a disconnect on that request's own
 * handler, and resolves the waiting result to false.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import me.zensazo.commons.utils.ILogger

class SubscriptionFailureHandler(
    private val subscriber: DeviceEntry,
    private val result: CompletableDeferred<Boolean>
) : ConnectionFailureCallback {
    override fun onFailure(device: BluetoothDevice?, i: Int) {
        subscriber.log(Log.ERROR, message = ILogger.Loggable { describeFailure(i, device) })
        val refreshRequest = TypedRequest(RequestType.REFRESH_CACHE).withHandler(subscriber.requestHandler)
        refreshRequest.handler!!.enqueue(refreshRequest)
        val disconnectRequest = subscriber.disconnect()
        disconnectRequest.handler!!.enqueue(disconnectRequest)
        // A CompletableDeferred keeps its first value, so if the result was already completed
        // elsewhere this call has no effect.
        result.complete(false)
    }

    companion object {
        private fun describeFailure(i: Int, device: BluetoothDevice?): String {
            // A null device appears as "null" in the address slot.
            return "[Peripheral] Could not subscribe: " + i + " device[" + (device?.address) + "]"
        }
    }
}
