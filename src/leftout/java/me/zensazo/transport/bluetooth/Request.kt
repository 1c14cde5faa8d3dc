/*
 * Base for BLE requests that start a timeout in notifyConnected and stop it on cancel, disconnect
 * or failure. The timeout Runnable is posted through initialRequestHandler and removed through the
 * handler of that same object cast to BleRequestHandler. So while a timeout is pending,
 * initialRequestHandler must be set and must be a BleRequestHandler. When the timer fires,
 * requestHandler is told only if the request has not already finished.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * An abstract request that times out once started, if a timeout was set.
 */
abstract class Request(type: RequestType) : BleOperation(type) {
    var timeoutTask: Runnable? = null
    /**
     * Zero or below starts no timeout.
     */
    var timeoutMillis: Long = 0

    override fun setRequestHandler(requestHandler: RequestHandler): Request {
        super.setRequestHandler(requestHandler)
        return this
    }

    final override fun notifyConnected(device: BluetoothDevice) {
        if (timeoutMillis > 0) {
            val task = Runnable { onTimeout(this, device) }
            timeoutTask = task
            initialRequestHandler!!.postDelayed(task, timeoutMillis)
        }
        super.notifyConnected(device)
    }

    final override fun cancel() {
        timeoutTask?.let {
            (initialRequestHandler!! as BleRequestHandler).handler.removeCallbacks(it)
            timeoutTask = null
        }
        super.cancel()
    }

    private fun onTimeout(request: Request, device: BluetoothDevice) {
        // Cleared first so later cleanup does not try to remove a task that already ran.
        timeoutTask = null
        if (request.finished) {
            return
        }
        request.requestHandler!!.onTimeout(request, device)
    }

    override fun notifyDisconnected(device: BluetoothDevice): Boolean {
        timeoutTask?.let {
            (initialRequestHandler!! as BleRequestHandler).handler.removeCallbacks(it)
            timeoutTask = null
        }
        return super.notifyDisconnected(device)
    }

    final override fun notifyFailure(device: BluetoothDevice, status: Int) {
        timeoutTask?.let {
            (initialRequestHandler!! as BleRequestHandler).handler.removeCallbacks(it)
            timeoutTask = null
        }
        super.notifyFailure(device, status)
    }
}
