/*
 * Keeps the scanner's three address-keyed maps (discovered, connecting, connected) in step with
 * connection events, so that after each state change handled here an address sits in at most one
 * map. Each change removes the address from all three maps. On connect and on failure, it then
 * puts the entry into the map for its new state; on disconnect, it leaves the entry in none.
 * Failure and disconnect also remove the peer from the connection manager and block the caller
 * until that is done. A disconnect that leaves no connections requests a transport reset.
 */
package me.zensazo.transport.bluetooth

import android.util.Log
import kotlinx.coroutines.runBlocking

// Tracks the connection state of peripherals reported by the scanner.
class PeripheralEventHandler(private val scanner: PeripheralScanner) {

    fun logConnecting(peripheral: DeviceEntry) {
        scanner.logger.log(Log.VERBOSE) { connectingMessage(peripheral) }
    }

    fun onConnected(peripheral: DeviceEntry) {
        // The key is the device's address string, so entries are matched by address and not by
        // entry identity.
        val key = peripheral.peer.device.address
        // The address is cleared from every map first, so an entry moving between states is not
        // left in its old map.
        scanner.connectedPeripherals.remove(key)
        scanner.connectingPeripherals.remove(key)
        scanner.discoveredPeripherals.remove(key)
        scanner.connectedPeripherals[key] = peripheral
        scanner.logger.log(Log.INFO) { connectedMessage(peripheral) }
    }

    fun onAdapterStateChanged(state: Int) {
        scanner.logger.log(Log.VERBOSE) { adapterStateMessage(state) }
    }

    // invoked when the connection stage has failed
    fun onConnectionFailed(peripheral: DeviceEntry) {
        scanner.logger.log(Log.ERROR) { connectionFailedMessage(peripheral) }

        val key = peripheral.peer.device.address
        scanner.connectedPeripherals.remove(key)
        scanner.connectingPeripherals.remove(key)
        scanner.discoveredPeripherals.remove(key)
        // A failed peripheral goes back into connectingPeripherals, not discoveredPeripherals.
        scanner.connectingPeripherals[key] = peripheral

        scanner.logger.log(Log.INFO) { connectFailureMessage(peripheral, key) }

        val connectionManager = scanner.connectionManager
        // runBlocking with the manager scope's context runs removeConnection on that context's
        // dispatcher and holds this thread until it returns.
        runBlocking(connectionManager.scope.coroutineContext) {
            connectionManager.removeConnection(peripheral)
        }
    }

    fun logDisconnecting(peripheral: DeviceEntry) {
        scanner.logger.log(Log.VERBOSE) { disconnectingMessage(peripheral) }
    }

    fun onDisconnected(peripheral: DeviceEntry) {
        val key = peripheral.peer.device.address
        scanner.connectedPeripherals.remove(key)
        scanner.connectingPeripherals.remove(key)
        scanner.discoveredPeripherals.remove(key)
        scanner.logger.log(Log.INFO) { disconnectedMessage(peripheral) }

        // remove peer from global list
        val connectionManager = scanner.connectionManager
        runBlocking(connectionManager.scope.coroutineContext) {
            connectionManager.removeConnection(peripheral)
        }

        // This check runs after the removal, so the count already excludes this peripheral.
        if (scanner.connectionManager.connections.size == 0) {
            scanner.transporter.requestReset()
        }
    }

    companion object {
        private fun connectingMessage(peripheral: DeviceEntry): String {
            return "[Peripheral] Connecting... ${peripheral.peer().nodeId} - ${
                peripheral.peer().device.address
            }"
        }

        private fun connectedMessage(peripheral: DeviceEntry): String {
            return "[Peripheral] Connected... ${peripheral.peer().nodeId} - ${
                peripheral.peer().device.address
            }"
        }

        private fun connectionFailedMessage(peripheral: DeviceEntry): String {
            return "[Peripheral] Connection Failed... ${peripheral.peer().nodeId} - ${
                peripheral.peer().device.address
            }"
        }

        /**
         * The caller passes the device address as the second argument, so both %s slots receive
         * the same address.
         */
        private fun connectFailureMessage(peripheral: DeviceEntry, peripheralAddress: String)
        : String {
            val address = peripheral.peer.device.address
            return String.format("connection to '%s' (%s) failed", address, peripheralAddress)
        }

        private fun disconnectingMessage(peripheral: DeviceEntry): String {
            return "[Peripheral] Disconnecting... ${peripheral.peer().nodeId} - ${
                peripheral.peer().device.address
            }"
        }

        private fun disconnectedMessage(peripheral: DeviceEntry): String {
            return "[Peripheral] Disconnected... ${peripheral.peer().nodeId} - ${
                peripheral.peer().device.address
            }"
        }

        private fun adapterStateMessage(state: Int): String {
            return "[Peripheral] Bluetooth adapter state changed... $state"
        }
    }
}
