package me.zensazo.transport.bluetooth

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * Enables notifications on the characteristic of [connection] and waits for the
 * request pipeline to finish.
 */
class NotificationEnabler(
    private val connection: DeviceEntry,
) {
    /**
     * Initiates the notification subscription and suspends until complete.
     * Returns the value the request callbacks complete with.
     */
    suspend fun enable(): Boolean {
        // Only the first completion counts, so a failure reported first wins over a later success.
        val result = CompletableDeferred<Boolean>()

        val queue = RequestQueue()
        queue.attachHandler(connection.requestHandler)

        val enableCmd = GattRequest(RequestType.ENABLE_NOTIFICATIONS, connection.characteristic)
        val enableRequest = enableCmd.build(connection.requestHandler)
        // A failed enable request ends the wait with false; a success here completes nothing.
        enableRequest.setCallback(object : RequestCallbackListener {
            override fun run(
                handler: RequestHandler, request: BleOp, success: Boolean,
                responseType: GattResponseType?,
            ) {
                if (!success) {
                    result.complete(false)
                }
            }
        })

        // The MTU request is queued after the enable request on the same request handler.
        val handler = queue
            .add(enableRequest)
            .enqueue(MtuRequest().withRequestHandler(connection.requestHandler))
        handler.setRequestCallback(object : RequestCallbackListener {
            override fun run(
                handler: RequestHandler, request: BleOp, success: Boolean,
                responseType: GattResponseType?,
            ) {
                // Any failure the pipeline reports also ends the wait with false.
                if (!success) {
                    result.complete(false)
                }
            }
        })
        // The connection is registered before true is returned. runBlocking holds the callback
        // thread until registration finishes.
        handler.setConnectCallback { _ ->
            runBlocking(connection.connectionManager.scope.coroutineContext) {
                ConnectionRegistrar(connection.connectionManager, connection).register()
            }
            result.complete(true)
        }
        // Nothing runs until the pipeline is started here, so the callbacks above are in place
        // first.
        handler.requestHandler!!.handle(handler)

        return result.await()
    }
}
