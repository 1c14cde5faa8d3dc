/*
 * Registers a listener by moving the GATT's device out of the discovered and connecting maps and,
 * if it was connecting, into connectedPeripherals with a deviceConnected callback.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGatt

class GattListenerAdapter(val gatt: BluetoothGatt) : DeviceEvent {
    override fun registerListener(listener: DeviceListener) {
        val device = gatt.device
        // The cast throws ClassCastException for any listener that is not a DeviceEventHandler.
        val handler = listener as DeviceEventHandler
        handler.scanner.discoveredPeripherals.remove(device.address)
        val peripheral = handler.scanner.connectingPeripherals.remove(device.address)
        if (peripheral != null) {
            // the connecting peripheral is now connected
            val scanner = handler.scanner
            scanner.connectedPeripherals[device.address] = peripheral
            scanner.peripheralCallbacks.deviceConnected(peripheral)
        }
    }
}
