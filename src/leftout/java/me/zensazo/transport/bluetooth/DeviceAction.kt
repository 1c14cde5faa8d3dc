/*
 * Device event that reports its device to a listener as rediscovered.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

internal class DeviceAction(private val device: BluetoothDevice) : DeviceEvent {
    override fun dispatch(listener: DeviceListener) {
        listener.onRediscovered(device)
    }
}
