/*
 * Starts and stops a connectable BLE advertisement whose service data carries a version byte and
 * the configured user id. startAdvertising builds the settings and payload, starts the platform
 * advertiser with an AdvertiseResultCallback bound to this object, and sets advertising.
 * stopAdvertising stops through that same callback instance and clears the flag. adapter and
 * advertiser are looked up lazily on first use.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.os.ParcelUuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import me.zensazo.commons.BuildConfig
import me.zensazo.commons.utils.Ascii85
import java.io.ByteArrayOutputStream

class BluetoothAdvertiser(
    val config: AdvertiseConfig,
    advertiseCallback: AdvertiseListener,
    val bluetoothManager: BluetoothManager, ) {
    /**
     * The listener from the constructor is stored as a platform AdvertiseCallback, so
     * AdvertiseListener must be one, but the advertiser is started with callback below instead.
     */
    val advertiseCallback: AdvertiseCallback = advertiseCallback
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var job: Job? = null
    val timeoutMillis = 20000L
    val adapter: BluetoothAdapter by lazy {
        bluetoothManager.adapter
    }

    val advertiser: BluetoothLeAdvertiser by lazy {
        adapter.bluetoothLeAdvertiser
    }

    var advertising = false

    val callback: AdvertiseCallback = AdvertiseResultCallback(this)

    fun startAdvertising() {
        // Because of the advertising flag, repeat calls do nothing until stopAdvertising resets
        // it.
        if (!advertising) {
            // A timeout of 0 keeps the advertisement running with no time limit until it is
            // stopped.
            val settings = AdvertiseSettings.Builder()
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setConnectable(true)
                .setTimeout(0)
                .build()

            // encode the userId to byte array
            val encodedUserId = config.zensazoUserID.toBytes()

            // service data: major version byte followed by the user id, Ascii85-encoded
            val data = AdvertiseData.Builder()
                .apply {
                    val serviceUuid = ParcelUuid(config.serviceUuid)
                    val outputStream = ByteArrayOutputStream()
                    // major version
                    outputStream.write(byteArrayOf(BuildConfig.SDK_VERSION.split(".")[0].toInt().toByte()))
                    // The byte written just before this holds the part of SDK_VERSION before the
                    // first dot, e.g. 3 for 3.1.0, and toByte keeps only its low 8 bits.
                    outputStream.write(encodedUserId)
                    val payload = outputStream.toByteArray()
                    outputStream.close()
                    addServiceData(
                        serviceUuid,
                        Ascii85.encode(payload).toByteArray()
                    )
                }
                .setIncludeDeviceName(false)
                .build()

            synchronized(this) {
                if (adapter.isMultipleAdvertisementSupported) {
                    advertiser.startAdvertising(settings, data, callback)
                } else {
                    println("device does not support advertising")
                }
            }
            advertising = true
        }
    }

    fun stopAdvertising() {
        // The platform matches the advertisement to stop by callback, so this must be the same
        // instance passed to startAdvertising.
        advertiser.stopAdvertising(callback)
        advertising = false
    }
}
