/*
 * Connects platform and BLE library callbacks to the controller and the scanner. When a central
 * leaves the server, its connection is closed and then removed from the connection manager.
 * Advertising and connect results are only logged. The observer finds a scanned peer's entry by
 * device address and passes each link event to the scanner's peripheral callbacks.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.util.Log
import kotlinx.coroutines.runBlocking
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.ble.callback.SuccessCallback
import no.nordicsemi.android.ble.observer.ConnectionObserver

/** The controller's side of the server: releases and drops the link of a central that left. */
class PeripheralManagerCallback(val controller: BluetoothLeController) {
    fun removeCentral(device: BluetoothDevice, connection: GattCentralConnection) {
        connection.close()
        val connectionManager = controller.connectionManager
        // Blocks the calling thread until removeConnection has run in the manager scope's context.
        // The caller therefore returns only after the connection has left the manager.
        runBlocking(connectionManager.scope.coroutineContext) { connectionManager.removeConnection(connection) }
    }
}

/** Advertising results. */
class AdvertiseListener(private val controller: BluetoothLeController) : AdvertiseCallback() {
    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
        controller.log(Log.DEBUG) { "Advertising started" }
    }

    override fun onStartFailure(errorCode: Int) {
        // errorCode is one of AdvertiseCallback's failure constants and is logged as a number.
        controller.log(Log.ERROR) { "Advertising failed: $errorCode" }
    }
}

/** The outcome of connecting to a scanned peer. */
class ConnectCallback(private val scanner: PeripheralScanner) : SuccessCallback, FailCallback {
    override fun onRequestCompleted(device: BluetoothDevice) {
        scanner.logger.log(Log.DEBUG) { "Connected to ${device.address}" }
    }

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        // status is the library's failure code, logged as a number.
        scanner.logger.log(Log.ERROR) { "Connection to ${device.address} failed: $status" }
    }
}

/** The link states of a scanned peer, handed to the scanner's [PeripheralEventHandler]. */
class PeripheralObserver(private val scanner: PeripheralScanner) : ConnectionObserver {
    /**
     * Checks the connecting map first, then connected, then discovered. An address found in none
     * of them gives null, and the event is dropped.
     */
    private fun entry(device: BluetoothDevice) = scanner.connectingPeripherals[device.address]
        ?: scanner.connectedPeripherals[device.address]
        ?: scanner.discoveredPeripherals[device.address]

    override fun onDeviceConnecting(device: BluetoothDevice) {
        entry(device)?.let { scanner.peripheralCallbacks.logConnecting(it) }
    }

    /**
     * Ignored here: the peer is reported as connected at onDeviceReady, once the library's setup
     * after connecting has finished.
     */
    override fun onDeviceConnected(device: BluetoothDevice) {}

    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
        entry(device)?.let { scanner.peripheralCallbacks.onConnectionFailed(it) }
    }

    override fun onDeviceReady(device: BluetoothDevice) {
        entry(device)?.let { scanner.peripheralCallbacks.onConnected(it) }
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        entry(device)?.let { scanner.peripheralCallbacks.logDisconnecting(it) }
    }

    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
        entry(device)?.let { scanner.peripheralCallbacks.onDisconnected(it) }
    }
}
