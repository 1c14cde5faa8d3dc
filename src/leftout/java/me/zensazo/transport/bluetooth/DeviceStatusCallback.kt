package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * Event that passes a device and a status code on to a [DeviceEventHandler]
 *
 * @property device the Bluetooth device
 * @property status the status code
 */
internal class DeviceStatusCallback(
    private val device: BluetoothDevice,
    val status: Int
) : DeviceEvent {

    /**
     * Any listener that is not a DeviceEventHandler throws ClassCastException here.
     */
    override fun notify(listener: DeviceListener) {
        (listener as DeviceEventHandler).onDeviceRemoved(device, status)
    }

}
