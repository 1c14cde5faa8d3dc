/*
 * Receives the GATT server's lifecycle events and keeps the server's centrals map in step with
 * connected centrals. When the server becomes ready, it starts scanning and then advertising
 * through the controller. When a central connects that the connection manager does not yet know,
 * it builds a GattCentralConnection bound to the server and records it. When a central leaves, it
 * drops that record, tells the peripheral manager callback and, if no connections remain, asks the
 * transport to reset.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.observer.ServerObserver
import android.util.Log

class CentralConnectionHandler(private val server: PeripheralGattServer) : ServerObserver {

    override fun onServerReady() {
        server.log(Log.WARN) { serverReadyMessage() }
        // Scanning starts before advertising.
        val callback = server.peripheralManagerCallback
        callback.controller.startScanning()
        callback.controller.startAdvertising()
    }

    override fun onDeviceConnectedToServer(device: BluetoothDevice) {
        // Skip devices that already have a pending or established connection.
        val connectionManager = server.connectionManager
        // The device is looked up first among pending connections, then among established ones,
        // keyed by the BluetoothDevice itself.
        val existing = connectionManager.pendingConnections[device]
            ?: connectionManager.connections[device]
        if (existing != null) return
        server.log(Log.WARN) { centralConnectedMessage(device) }

        // If building or attaching throws, the trace is printed and the device stays out of
        // centrals, so its later disconnect skips removeCentral.
        val central: GattCentralConnection? = try {
            val conn = GattCentralConnection(
                server.context,
                BlePeer(null, device, PeerType.CENTRAL, 0),
                server.config,
                server.connectionManager,
                server,
            )
            conn.useServer(server)
            conn.attachClientConnection(device)
            conn
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (central != null) {
            // Replaces any earlier entry for the same device.
            server.centrals[device] = central
        }
        server.log(Log.DEBUG) { centralCountMessage(server) }
    }

    override fun onDeviceDisconnectedFromServer(device: BluetoothDevice) {
        server.log(Log.WARN) { disconnectedFromServerMessage(device, server) }

        // Returns null for devices that were skipped or whose setup failed.
        val connection = server.centrals.remove(device)
        if (connection != null) {
            server.log(Log.INFO) { connectionRemovedMessage(connection) }
            server.peripheralManagerCallback.removeCentral(device, connection)
        }

        server.log(Log.WARN) { centralCountLogMessage(server) }

        // The reset check counts the connection manager's connections, not centrals, so it can
        // fire even when this device was never recorded.
        if (server.connectionManager.connections.size == 0) {
            server.bleTransporter.requestReset()
        }
    }

    companion object {
        private fun serverReadyMessage(): String =
            "Bluetooth LE server is ready."

        private fun centralConnectedMessage(device: BluetoothDevice): String {
            return "[ZensazoServerManager] Central connected ${device.address}."
        }

        private fun centralCountMessage(server: PeripheralGattServer): String {
            return "Central connected to server [" + server.centrals.size + "]"
        }

        private fun disconnectedFromServerMessage(
            device: BluetoothDevice,
            server: PeripheralGattServer,
        ): String {
            return "onDeviceDisconnectedFromServer ${device.address} Central[${server.centrals.size}]"
        }

        private fun connectionRemovedMessage(connection: GattCentralConnection): String {
            return "Connection removed: ${connection.peer()}"
        }

        private fun centralCountLogMessage(server: PeripheralGattServer): String {
            return "Central[${server.centrals.size}]"
        }
    }
}
