package me.zensazo.transport.bluetooth

/**
 * Clears all connections of the transport's connection manager, unless a clear is
 * already running or the transport was not started by Zensazo.
 */
class ConnectionRestarter(
    private val owner: BluetoothTransport,
) {
    suspend fun restart() {
        // started is held true while the clear runs, so a call made during it does nothing.
        if (!owner.started && owner.startedByZensazo) {
            owner.started = true
            owner.connectionManager.clearConnections()
            owner.started = false
        }
    }
}
