/*
 * Keeps the scanner's three address-keyed peripheral maps (discovered, connecting, connected) in
 * step with device events and passes each matching peripheral to peripheralCallbacks. Found events
 * report only peripherals already in connectingPeripherals, and lost events drop the device from
 * the connecting and discovered maps. Updates and removals look the address up in connected, then
 * connecting, then discovered, and use the first hit.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

class DeviceEventHandler(val scanner: PeripheralScanner) : DeviceListener {
    override fun onDeviceFound(device: BluetoothDevice) {
        val connectedPeripheral = scanner.connectingPeripherals[device.address]
        if (connectedPeripheral != null) {
            scanner.peripheralCallbacks.deviceFound(connectedPeripheral)
        }
    }

    override fun onDeviceLost(device: BluetoothDevice, status: Int) {
        // A lost device is removed from both maps but reported only if it was connecting;
        // connectedPeripherals is left as it is.
        val connectingPeripheral = scanner.connectingPeripherals.remove(device.address)
        scanner.discoveredPeripherals.remove(device.address)
        if (connectingPeripheral != null) {
            scanner.peripheralCallbacks.deviceLost(connectingPeripheral)
        }
    }

    override fun onDeviceUpdated(device: BluetoothDevice) {
        val candidate = scanner.connectedPeripherals[device.address]
            ?: scanner.connectingPeripherals[device.address]
            ?: scanner.discoveredPeripherals[device.address]
        if (candidate != null) {
            scanner.peripheralCallbacks.deviceUpdated(candidate)
        }
    }

    override fun onDeviceRemoved(device: BluetoothDevice, status: Int) {
        // The lookup must come before the removals below, since afterwards all three maps would
        // miss the address.
        val candidate = scanner.connectedPeripherals[device.address]
            ?: scanner.connectingPeripherals[device.address]
            ?: scanner.discoveredPeripherals[device.address]
        scanner.connectedPeripherals.remove(device.address)
        scanner.connectingPeripherals.remove(device.address)
        scanner.discoveredPeripherals.remove(device.address)
        if (candidate != null) {
            scanner.peripheralCallbacks.deviceRemoved(candidate)
        }
    }
}
