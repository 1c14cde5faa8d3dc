/*
 * A SET request that keeps BLE operations in order; each enqueued operation gets a
 * RequestQueueCallback on this queue as its failure handler and is marked so it cannot be added
 * twice.
 */
package me.zensazo.transport.bluetooth

import java.util.LinkedList

open class RequestQueue : Request(BluetoothSession.RequestType.SET) {
    val queue = LinkedList<BleOperation>()

    /**
     * Enqueues an operation.
     *
     * @param operation is an `Operation`
     * @return this
     */
    fun enqueue(operation: Operation): RequestQueue {
        if (!(operation as BleOperation).connectStarted) {
            operation.failureHandler = RequestQueueCallback(this)
            queue.add(operation)
            operation.connectStarted = true
        } else {
            throw IllegalStateException("Request already enqueued")
        }
        return this
    }

    fun releaseQueue() {
        queue.clear()
        // Releasing before a handler is bound only records pendingRelease; once a handler is
        // bound, dispatch runs unless a release is already pending.
        if (!handlerAttached) {
            pendingRelease = true
        } else if (!pendingRelease) {
            requestHandler!!.dispatch()
        }
    }

    override fun attachHandler(requestHandler: RequestHandler): BleOperation {
        bindRequestHandler(requestHandler)
        return this
    }
}
