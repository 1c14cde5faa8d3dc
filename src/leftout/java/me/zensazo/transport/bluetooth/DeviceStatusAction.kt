/*
 * Device event that reports its device and a status code to a listener as lost.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

internal class DeviceStatusAction(private val device: BluetoothDevice, private val status: Int) : DeviceEvent {
    override fun dispatch(listener: DeviceListener) {
        listener.onDeviceLost(
            device,
            status
        )
    }
}
