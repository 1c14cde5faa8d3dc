/*
 * Carries a request's type and optional characteristic together with its connect and disconnect
 * callbacks, and reports connect, disconnect, failure and cancel events by posting callback
 * lambdas to the first request handler it was given. setRequestHandler must run before any notify
 * method or cancel, because those dereference initialRequestHandler with !!. The finished flag
 * lets only the first of notifyDisconnected, notifyFailure and cancel act; later calls do nothing.
 * The connected flag separately limits notifyConnected to one post.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.os.ConditionVariable

abstract class BleOperation @JvmOverloads constructor(
    val type: RequestType,
    val characteristic: BluetoothGattCharacteristic? = null
) {

    var requestHandler: RequestHandler? = null
    var initialRequestHandler: RequestHandler? = null

    private var connectLock = ConditionVariable(true)

    var connectCallback: DeviceCallback? = null
    var connectFailureHandler: ConnectionFailureCallback? = null

    var disconnectCallback: DeviceCallback? = null
    var disconnectFailureHandler: ConnectionFailureCallback? = null

    var connectStarted: Boolean = false

    var connected = false

    var finished = false

    /**
     * Each call replaces requestHandler, which dispatch uses, but initialRequestHandler keeps the
     * first handler ever set, so event posts always go there.
     */
    open fun setRequestHandler(requestHandler: RequestHandler): BleOperation {
        this.requestHandler = requestHandler
        if (initialRequestHandler == null) {
            this.initialRequestHandler = requestHandler
        }
        return this
    }

    fun dispatch() {
        requestHandler!!.handle(this)
    }

    /**
     * Notifies the initial request handler, only once, that the device connected.
     */
    open fun notifyConnected(device: BluetoothDevice) {
        if (connected) {
            return
        }
        connected = true
        initialRequestHandler!!.post(ConnectedCallbackLambda(this, device, null))
    }

    /**
     * Returns true only when this call set finished; disconnectCallback runs on the caller's
     * thread before the lambda is posted.
     */
    open fun notifyDisconnected(device: BluetoothDevice): Boolean {
        if (!finished) {
            finished = true
            disconnectCallback?.onEvent(device)
            initialRequestHandler!!.post(DisconnectedCallbackLambda(this, device, null))
            return true
        }
        return false
    }

    /**
     * Only connectFailureHandler is called directly here; disconnectFailureHandler is not touched.
     */
    open fun notifyFailure(device: BluetoothDevice, errorCode: Int) {
        if (!finished) {
            finished = true
            connectFailureHandler?.onFailure(device, errorCode)
            initialRequestHandler!!.post(ConnectionFailureCallbackLambda(this, device, errorCode, null))
        }
    }

    open fun cancel() {
        if (!finished) {
            finished = true
            initialRequestHandler!!.post(CancelOperationLambda(this, null))
        }
    }

    companion object {
        @JvmField
        var instanceCount = 0
    }
}
