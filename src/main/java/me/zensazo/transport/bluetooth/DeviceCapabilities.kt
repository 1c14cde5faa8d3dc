/*
 * Works out which Bluetooth LE roles the device can take and turns that role into a text
 * evaluation and a number rating for the profile interface. No LE support gives NONE, an adapter
 * that can advertise gives BOTH, and any other adapter gives CENTRAL. The getter never yields
 * PERIPHERAL or CENTRAL_PERIPHERAL.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context
import me.zensazo.commons.peer.DeviceCapabilitiesProfile
import me.zensazo.commons.utils.BluetoothUtils

/** The Bluetooth LE roles this device supports. */
class DeviceCapabilities(val context: Context) : DeviceCapabilitiesProfile {

    /**
     * Worked out again on every read and never cached, so each of deviceEvaluation and
     * deviceRating asks the platform anew.
     */
    val role: DeviceRole
        get() {
            if (!BluetoothUtils.isBluetoothLowEnergySupported(context)) return DeviceRole.NONE
            val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            // Multiple advertisement support is what separates a device that can also serve from
            // one that can only scan and connect.
            return if (adapter.isMultipleAdvertisementSupported) DeviceRole.BOTH else DeviceRole.CENTRAL
        }

    override fun deviceEvaluation(): String = when (role) {
        DeviceRole.NONE -> "Bluetooth LE not supported"
        DeviceRole.CENTRAL -> "Central only: scans and connects, does not advertise"
        DeviceRole.PERIPHERAL -> "Peripheral only: advertises and serves"
        DeviceRole.BOTH, DeviceRole.CENTRAL_PERIPHERAL -> "Central and peripheral"
    }

    /**
     * A device that scans but cannot advertise rates 1, and one that can also advertise rates 2.
     */
    override fun deviceRating(): Int = when (role) {
        DeviceRole.NONE -> 0
        DeviceRole.CENTRAL, DeviceRole.PERIPHERAL -> 1
        DeviceRole.BOTH, DeviceRole.CENTRAL_PERIPHERAL -> 2
    }

    /**
     * For a device that can only scan this gives the CENTRAL evaluation text followed by "(rating
     * 1)".
     */
    fun getDescription(): String = "${deviceEvaluation()} (rating ${deviceRating()})"
}
