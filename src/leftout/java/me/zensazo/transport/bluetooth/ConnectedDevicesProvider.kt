package me.zensazo.transport.bluetooth

import kotlinx.coroutines.flow.stateIn

internal class ConnectedDevicesProvider(private val service: BluetoothTransport) {
    /**
     * Provider of the devices of the current ready connections, if any.
     */
    suspend fun connectedDevices() : List<BlePeer> {
        // Fetch state-flow value of ready connections
        val connections = service
            .connectionManager
            .readyConnectionsSharedFlow.stateIn(service.scope).value

        // Return values as a list of [BlePeer]
        return connections.map { it.zensazoDevice }
    }
}
