package me.zensazo.transport.bluetooth

import kotlinx.coroutines.flow.first

internal class ConnectedDevicesProvider(private val service: BluetoothTransport) {
    /**
     * Provider of the devices of the current ready connections, if any.
     */
    suspend fun connectedDevices() : List<BlePeer> {
        // The first value of the ready connections; no collector is left running
        val connections = service
            .connectionManager
            .readyConnectionsSharedFlow.first()

        // Return values as a list of [BlePeer]
        return connections.map { it.zensazoDevice }
    }
}
