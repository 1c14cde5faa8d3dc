/*
 * Wraps one Bluetooth device and reports it as found to each observer it notifies; that observer
 * must be a DeviceEventHandler, or the cast throws.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice

class DeviceObservable(private val device: BluetoothDevice): Observable {

    override fun notifyObserver(observer: DeviceListener) {
        (observer as DeviceEventHandler).onDeviceFound(device)
    }

}
