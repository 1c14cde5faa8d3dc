/*
 * Connect request for one BluetoothDevice with retry, failure and success counters and a
 * completion flag; setRequestHandler returns this type so calls can be chained.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * Connection request with timeout.
 */
internal class ConnectionRequest(val device: BluetoothDevice) : Request(RequestType.CONNECT) {

    val attempts = 1

    var retryCount = 0

    var failureCount = 0

    var successCount = 0

    var completed = false

    override fun setRequestHandler(requestHandler: RequestHandler): ConnectionRequest {
        super.setRequestHandler(requestHandler)
        return this
    }
}
