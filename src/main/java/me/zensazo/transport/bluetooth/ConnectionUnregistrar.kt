package me.zensazo.transport.bluetooth

/**
 * Moves the [BluetoothDevice]-mapped [Connection] of the BluetoothConnectionManager
 * into its ready connections.
 */
internal class ConnectionUnregistrar(
    private val manager: BluetoothConnectionManager,
    private val connection: Connection
) {
    suspend fun unregister() {
        val disconnectedDevice = connection.peer().device
        // Remove the connection from all existing maps
        manager.connections.remove(disconnectedDevice)
        manager.pendingConnections.remove(disconnectedDevice)
        // After these removals and the re-add, the device sits only in readyConnections.
        manager.readyConnections.remove(disconnectedDevice)

        // Add it as a ready connection
        manager.readyConnections[disconnectedDevice] = connection

        // readyEvents is emitted before readyConnectionsFlow receives the updated list.
        manager.readyEvents.emit(connection.peer())

        // Emit a new StateFlow value of the new ready connections
        manager.readyConnectionsFlow.emit(manager.readyConnections.values.toList())
    }
}
