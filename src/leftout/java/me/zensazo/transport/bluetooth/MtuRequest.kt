/*
 * Builds an MTU request that a request handler executes. requestMtu wraps this request, the device
 * and the given mtu in a ValueCallbackTask for the handler. A handler must be set first through
 * withRequestHandler or setRequestHandler, because requestMtu dereferences it with !!.
 */
package me.zensazo.transport.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

internal class MtuRequest(): GattRequest(), Operation {
    val mtuSize = 512

    fun withRequestHandler(requestHandler: RequestHandlerBase): MtuRequest {
        super.setRequestHandler(requestHandler)
        return this
    }

    @SuppressLint("MissingPermission")
    fun requestMtu(
        device: BluetoothDevice,
        mtu: Int
    ) {
        handler!!.execute(ValueCallbackTask(this, device, mtu, null))
    }

    override fun setRequestHandler(requestHandler: RequestHandler): BleOperation {
        super.setRequestHandler(requestHandler)
        return this
    }
}
