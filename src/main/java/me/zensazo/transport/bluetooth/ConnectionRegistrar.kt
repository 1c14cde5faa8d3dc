package me.zensazo.transport.bluetooth

internal class ConnectionRegistrar(
    private val manager: BluetoothConnectionManager,
    private val connection: Connection,
) {
    suspend fun register() {
        val existingConnection: Connection?
        synchronized(manager.connections) {
            val connectedDevice = connection.peer().device

            // Find a connection that represents the same device or peer
            existingConnection = manager.connections.values.firstOrNull {
                // A match on either MAC address or node id counts as the same peer, even if the
                // other field differs.
                it.peer().device.address == connectedDevice.address ||
                        it.peer().nodeId == connection.peer().nodeId
            }

            existingConnection?.let { current ->
                when {
                    // Case 1: a DeviceEntry is already registered and a GattCentralConnection arrives
                    current is DeviceEntry && connection is GattCentralConnection -> {
                        // Keep the existing connection and disconnect the new one
                        connection.disconnect().enqueue()
                        // Leaves without registering or emitting, so the existing DeviceEntry
                        // stays and listeners see no change.
                        return
                    }

                    // Case 2: a GattCentralConnection is already registered and a DeviceEntry arrives
                    current is GattCentralConnection && connection is DeviceEntry -> {
                        // Disconnect the existing connection and register the new one
                        manager.connections.remove(current.peer().device)?.disconnect()?.enqueue()
                    }
                }
            }

            // If we reach this point, no existingConnection blocked it,
            // so we can safely register the new connection.
            manager.connections.remove(connectedDevice)
            manager.readyConnections.remove(connectedDevice)
            manager.pendingConnections.remove(connectedDevice)
            // Clearing all three maps first leaves the device only in connections.
            manager.connections[connectedDevice] = connection
        }
        // Emitting happens after the synchronized block because a suspend call cannot run inside
        // it.
        manager.transactionEvents.emit(connection.peer())
        manager.connectionsFlow.emit(manager.connections.values.toList())
    }
}
