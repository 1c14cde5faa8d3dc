/*
 * Logs a failed disconnect of a device at error priority, with the device address and reason code,
 * through the given DeviceEntry.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

internal class DisconnectFailureHandler(
    private val logger: DeviceEntry
): ConnectionFailureCallback {
    /**
     * Callback handler for failure to disconnect.
     */
    override fun onDisconnectFailed(device: BluetoothDevice, reason: Int) {
        logger.log(Log.ERROR) {
            describeDisconnectFailure(device, reason)
        }
    }

    companion object {
        /**
         * This sits in the companion, so the message text can be built without a handler instance.
         */
        internal fun describeDisconnectFailure(device: BluetoothDevice, reason: Int) =
            "[Peripheral] Fail to disconnect ${device.address} reason: $reason"
    }
}
