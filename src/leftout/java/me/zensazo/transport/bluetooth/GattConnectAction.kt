/*
 * When invoked, passes the GATT's device and the session's current request to
 * session.handleDevice.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGatt

class GattConnectAction(
    private val session: BluetoothSession,
    private val gatt: BluetoothGatt,
) {
    operator fun invoke() {
        val device = gatt.device
        session.handleDevice(device, session.currentRequest)
    }
}
