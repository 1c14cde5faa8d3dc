package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

class DeviceEvent2(val device: BluetoothDevice, val reason: Int) : DeviceEvent {
    override fun dispatch(listener: DeviceListener) {
        // The cast throws ClassCastException unless the listener is a DeviceEventHandler.
        val deviceEventHandler = listener as DeviceEventHandler
        deviceEventHandler.onDeviceRemoved(device, reason)
    }
}
