/*
 * Runs this device's BLE roles. It starts a repeating advertise loop when the device role allows
 * peripheral mode and the adapter supports multiple advertisement, and it starts a scan filtered
 * on the configured service UUID. The advertiser and the scanner are created on first use and
 * reused afterwards. Each runs its work as a job on its own coroutine scope, and the job reference
 * is stored on that object. Logging goes through ILogger, but log() here has an empty body.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanFilter
import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import java.util.Objects
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.zensazo.commons.utils.ILogger

class BluetoothLeController(
    internal val applicationContext: Context,
    private val bleTransporter: BluetoothTransport,
    private val bleConfig: AdvertiseConfig,
    private val deviceCapabilities: DeviceCapabilities,
    internal val connectionManager: BluetoothConnectionManager,
) : ILogger {

    var server: PeripheralGattServer? = null

    var advertiser: BluetoothAdvertiser? = null
    val peripheralManagerCallback = PeripheralManagerCallback(this)
    var scanner: PeripheralScanner? = null

    var advertisingSupported = false

    /**
     * Logs each device that has a GATT connection; when no BluetoothManager is available it does
     * nothing.
     */
    fun logConnectedDevices() {
        val bluetoothManager =
            applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bluetoothManager != null) {
            val devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
            for (device in devices) {
                log(Log.INFO) { describeConnectedDevice(device) }
            }
        }
    }

    fun startAdvertising() {
        // Only PERIPHERAL, BOTH and CENTRAL_PERIPHERAL roles can advertise; any other role clears
        // advertisingSupported and logs an error.
        when (deviceCapabilities.role) {
            DeviceRole.PERIPHERAL,
            DeviceRole.BOTH,
            DeviceRole.CENTRAL_PERIPHERAL -> {
                // loadBluetoothManager does a hard cast, so a missing Bluetooth service throws
                // here rather than being skipped.
                val bluetoothManager = runBlocking { loadBluetoothManager(this@BluetoothLeController) }
                val adapter = bluetoothManager.adapter
                advertisingSupported = adapter.isMultipleAdvertisementSupported


                // When the adapter lacks multiple-advertisement support, no loop is launched and
                // the advertiser field is left as it was.
                if (advertisingSupported) {
                    if (advertiser == null) {
                        advertiser = BluetoothAdvertiser(
                            bleConfig, AdvertiseListener(this), runBlocking { loadBluetoothManager(this@BluetoothLeController) }
                        )
                    }
                    val currentAdvertiser = advertiser!!
                    // Advertise in rounds: start, wait for the interval, then stop.
                    currentAdvertiser.job = currentAdvertiser.scope.launch {
                        // A cancel during delay skips that round's stopAdvertising, so whoever
                        // cancels must stop advertising itself, as
                        // AdvertiseResultCallback.onStartFailure does.
                        while (isActive) {
                            currentAdvertiser.startAdvertising()
                            delay(currentAdvertiser.timeoutMillis)
                            currentAdvertiser.stopAdvertising()
                        }
                    }
                }
            }
            else -> {
                advertisingSupported = false
                log(Log.ERROR) { cannotAdvertiseMessage() }
            }
        }
    }

    fun startScanning() {
        if (scanner == null) {
            scanner = PeripheralScanner(applicationContext, bleTransporter, deviceCapabilities, bleConfig, connectionManager, this)
        }
        // Both filters use the configured service UUID: the first matches it as an advertised
        // service, the second keys on service data under that UUID.
        val list: ArrayList<ScanFilter> = arrayListOf(
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(bleConfig.serviceUuid)).build(),
            ScanFilter.Builder().setServiceData(ParcelUuid(bleConfig.serviceUuid), null).build()
        )
        val currentScanner = scanner
        if (currentScanner != null) {
            Objects.requireNonNull(list, "no filters supplied")
            require(list.isNotEmpty()) { "at least one scan filter must be supplied" }
            // Settings and callback are read on the calling thread before launch; reading
            // callbackLazy.value also creates the callback here if it does not exist yet.
            val scanSettings = currentScanner.scanSettings
            val scanCallback = currentScanner.callbackLazy.value
            // Replaces the scanner's stored scanJob with the new scan coroutine.
            currentScanner.scanJob = currentScanner.scope.launch {
                currentScanner.scan(scanCallback, list, scanSettings)
            }
        }
    }

    /**
     * This threshold lets every level through, but log() below discards everything anyway.
     */
    override val minLogPriority: Int
        get() = Log.VERBOSE

    // Logging is disabled for this component.
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }

    companion object {
        /**
         * Builds the per-device line that logConnectedDevices logs.
         */
        private fun describeConnectedDevice(
            device: BluetoothDevice): String {
            return "Devices connected: " + device.address + " " + device.name
        }

        private fun cannotAdvertiseMessage(): String = "Device can't advertise"
    }
}

/**
 * Unlike logConnectedDevices, this uses a non-null cast, so a null system service throws.
 */
private fun loadBluetoothManager(controller: BluetoothLeController): BluetoothManager =
    controller.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
