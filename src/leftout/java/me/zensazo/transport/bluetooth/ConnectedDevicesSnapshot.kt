/*
 * Reads the first value of the connection manager's devices flow and converts each entry to
 * DeviceInfo.
 */
package me.zensazo.transport.bluetooth

import kotlinx.coroutines.flow.first

internal class ConnectedDevicesSnapshot(private val owner: BluetoothTransport) {

    suspend fun snapshot(): List<DeviceInfo> {
        return owner.connectionManager.devices
            .first()
            .map { it.toDeviceInfo() }
    }
}
