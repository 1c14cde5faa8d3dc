package me.zensazo.transport.bluetooth

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * Enables notifications on the characteristic of [connection] and waits for the
 * requests to finish.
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

        // A failed enable request ends the wait with false; a success here completes nothing.
        connection.enableNotificationsRequest()
            .fail { _, _ -> result.complete(false) }
            .enqueue()
        // The MTU request is queued after the enable request on the same link. The connection is
        // registered before true is returned. runBlocking holds the callback thread until
        // registration finishes.
        connection.mtuRequest()
            .fail { _, _ -> result.complete(false) }
            .done {
                runBlocking(connection.connectionManager.scope.coroutineContext) {
                    ConnectionRegistrar(connection.connectionManager, connection).register()
                }
                result.complete(true)
            }
            .enqueue()
        return result.await()
    }
}
