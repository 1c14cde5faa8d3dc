/*
 * Finds nearby peers over BLE and starts GATT connections to them. startScan checks permissions
 * and starts the platform scanner. Each result goes from the lazy callback to the companion
 * onScanResult, which reuses an entry already known for that address or builds one from a matching
 * advertisement, then calls connect while the connection count is below a memory-dependent limit.
 * connect moves the entry from discoveredPeripherals to connectingPeripherals and enqueues the
 * connection. The three address-keyed maps, bleScanner and the scanCallback field are shared by
 * these paths; onScanResult handles nothing unless both bleScanner and the scanCallback field are
 * set, and startScan assigns only bleScanner.
 */
package me.zensazo.transport.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope

import me.zensazo.commons.utils.ILogger

/**
 * Scans for peripherals advertising the service uuids and connects to discovered ones.
 * Disconnects all peripherals when Bluetooth is turned off.
 */
@SuppressLint("MissingPermission")
class PeripheralScanner(
    internal val context: Context,
    internal val transporter: BluetoothTransport,
    private val deviceCapabilities: DeviceCapabilities,
    private val bluetoothLEConfig: AdvertiseConfig,
    internal val connectionManager: BluetoothConnectionManager,
    internal val logger: ILogger
) {
    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the scope or its other
     * children; work runs on the IO dispatcher.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Cancelled in onBluetoothStateChanged when Bluetooth starts turning off, before stopScan
     * runs.
     */
    internal var scanJob: Job? = null

    /**
     * Construction fails with an exception if the device has no Bluetooth service or no adapter.
     */
    private val bluetoothAdapter: BluetoothAdapter = Objects.requireNonNull(
        Objects.requireNonNull(context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager,
            "cannot get BluetoothManager").adapter,
        "no bluetooth adapter found")

    /**
     * Both UUIDs are derived from the API key, and an advertisement that matches either one is
     * accepted in onScanResult.
     */
    private val serviceUuid = AdvertisementCodec.serviceUuid(bluetoothLEConfig.zensazoApiKey).toBytes()
    private val alternateServiceUuid =
        AdvertisementCodec.alternateServiceUuid(bluetoothLEConfig.zensazoApiKey).toBytes()

    @Volatile
    private var bleScanner: BluetoothLeScanner? = null

    /**
     * All three maps are keyed by the device's Bluetooth address; connect moves an entry from
     * discovered to connecting, and stopScan clears only the discovered map.
     */
    internal val connectedPeripherals = ConcurrentHashMap<String, DeviceEntry>()
    internal val connectingPeripherals = ConcurrentHashMap<String, DeviceEntry>()
    internal val discoveredPeripherals = ConcurrentHashMap<String, DeviceEntry>()
    /**
     * connectLock serialises connect's check-then-insert sequence; scanLock is taken only by
     * stopScan, not by startScan.
     */
    private val connectLock = Any()
    private val scanLock = Any()

    /**
     * Scan callback, created on first use
     */
    internal val callbackLazy = lazy {
        object: ScanCallback() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onScanFailed(scanError: Int) {
                // Turns the platform's integer error code into a ScanFailure and logs it at ERROR
                // level.
                logScanFailure(ScanFailure.fromErrorCode(scanError))
            }

            override fun onScanResult(
                callbackType: Int,
                result: ScanResult
            ) {
                // Forwards every result to the companion handler together with this scanner;
                // callbackType is not looked at.
                PeripheralScanner.onScanResult(this@PeripheralScanner, result)
            }
        }
    }

    /**
     * This field, not callbackLazy and not startScan's parameter, is what onScanResult and
     * stopScan check; stopScan sets it to null only after a stop that succeeds.
     */
    internal var scanCallback: ScanCallback? = null

    internal val peripheralObserver = PeripheralObserver(this)

    /**
     * Built once, on first access, by the provider that is given this scanner.
     */
    val scanSettings: ScanSettings by lazy(ScannerProviderLambda(this))

    /** Scans in rounds until the job is cancelled. */
    suspend fun scan(callback: ScanCallback?, filters: List<ScanFilter>, settings: ScanSettings) = coroutineScope {
        // coroutineScope makes scan suspend until ScanLoop.run and any coroutine it launches in
        // this scope finish, and cancelling the caller cancels them as well.
        with(ScanLoop(this@PeripheralScanner, callback, filters, settings)) { run() }
    }


    internal val peripheralCallbacks = PeripheralEventHandler(this)

    internal val bluetoothStateReceiver = BluetoothStateReceiver(this)

    /**
     * Runs after the property initialisers above it, so the receiver registered here has already
     * been constructed.
     */
    init {
        context.registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    fun logScanFailure(scanFailure: ScanFailure) {
        logger.log(Log.ERROR) { scanFailureMessage(scanFailure) }
    }

    fun startScan(
        serviceUuids: List<ScanFilter>,
        bleScanSettings: ScanSettings,
        scanCallback: ScanCallback
    ) {
        // The feature check runs first and short-circuits, so only one reason is logged and the
        // method returns without throwing.
        if (!hasBleFeature() || !isBluetoothEnabled()) {
            return
        }

        val targetSdk = context.applicationInfo.targetSdkVersion
        val sdkInt = Build.VERSION.SDK_INT

        // The branch depends on both the running SDK and the app's targetSdk: for example, an app
        // targeting Q running on an S device takes the Q branch and needs ACCESS_FINE_LOCATION.
        // Below M no runtime permission is checked.
        if (sdkInt >= Build.VERSION_CODES.S && targetSdk >= Build.VERSION_CODES.S) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Missing permissions throw rather than log, unlike the feature and enabled checks
                // above.
                throw SecurityException("app does not have BLUETOOTH_SCAN permission, cannot start scan")
            }

            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED
            ) {
                throw SecurityException("app does not have BLUETOOTH_CONNECT permission, cannot connect")
            }
        } else if (sdkInt >= Build.VERSION_CODES.Q && targetSdk >= Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                throw SecurityException("app does not have ACCESS_FINE_LOCATION permission, cannot start scan")
            }
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                throw SecurityException("app does not have ACCESS_COARSE_LOCATION permission, cannot start scan")
            }
        }

        // A set scanner and callback field are taken to mean an earlier scan is still running;
        // stopScan also clears bleScanner and the discovered map, so the scanner is fetched again
        // just below.
        if (bleScanner != null && this.scanCallback != null) {
            logger.log(Log.ERROR) { scanStillActiveMessage() }
            stopScan()
        }

        // bluetoothLeScanner can be null while Bluetooth is off; that case takes the error branch
        // below.
        if (bleScanner == null) {
            bleScanner = bluetoothAdapter.bluetoothLeScanner
        }
        // The volatile field is read once into a local, so the null check stays valid even if
        // another thread clears the field.
        val localScanner = bleScanner
        if (localScanner != null) {
            // The callback passed here is not stored in this.scanCallback.
            localScanner.startScan(serviceUuids, bleScanSettings, scanCallback)
            logger.log(Log.VERBOSE) { scanStartedMessage() }
        } else {
            logger.log(Log.ERROR) { scanStartFailedMessage() }
        }
    }

    fun stopScan() {
        synchronized(scanLock) {
            if (bleScanner != null && this.scanCallback != null) {
                try {
                    if (bleScanner != null) {
                        bleScanner!!.stopScan(scanCallback)
                        scanCallback = null
                        logger.log(Log.VERBOSE) { scanStoppedMessage() }
                    }
                } catch (e: Exception) {
                    // The exception is logged and swallowed; scanCallback then stays set, but
                    // bleScanner is still cleared below.
                    logger.log(Log.ERROR) { stopScanExceptionMessage() }
                }
            } else {
                logger.log(Log.DEBUG) { noScanToStopMessage() }
            }

            // This runs whether or not a scan was active, so a later advertisement from a
            // forgotten address is parsed again.
            bleScanner = null
            discoveredPeripherals.clear()
        }
    }

    private fun hasBleFeature(): Boolean {
        // also leaves the boolean unchanged and only adds the log line when BLE is missing.
        return (context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            .also { isSupported ->
                if (!isSupported)
                    logger.log(Log.ERROR) { bleNotSupportedMessage() }
            }
    }

    private fun isBluetoothEnabled(): Boolean {
        // Logs at ERROR level when the adapter is off; the value is returned unchanged.
        return (bluetoothAdapter.isEnabled)
            .also { isEnabled ->
                if (!isEnabled)
                    logger.log(Log.ERROR) { bluetoothDisabledMessage() }
            }
    }

    // ---------------------------------------------------------------------------------------------


    /**
     * Method that handles when bluetooth changes state
     *
     * @param bluetoothState The new Bluetooth state.
     */
    internal fun onBluetoothStateChanged(bluetoothState: Int) {
        // All other states, including STATE_ON and STATE_OFF, are ignored.
        when (bluetoothState) {
            BluetoothAdapter.STATE_TURNING_ON -> {
                logger.log(Log.DEBUG) { bluetoothTurningOnMessage() }
            }

            // Disconnects are queued before the maps are cleared so every entry gets a request; each
            // goes through the GATT engine's own handler.
            BluetoothAdapter.STATE_TURNING_OFF -> {
                // Disconnect from all connected and connecting peripherals
                connectedPeripherals.values.forEach {
                    it.disconnect().enqueue()
                }
                connectedPeripherals.clear()
                connectingPeripherals.forEach {
                    it.value.disconnect().enqueue()
                }
                connectingPeripherals.clear()
                // stop scanning
                scanJob?.cancel()
                // stopScan also clears discoveredPeripherals, so after this call all three maps
                // are empty.
                stopScan()
                bleScanner = null
            }
        }
    }

    /**
     * Connect to peripheral
     */
    fun connect(
        peripheral : DeviceEntry
    ) {
        // The whole check-and-register sequence holds connectLock, so two callers for the same
        // address cannot both pass the connecting check.
        synchronized(connectLock) {
            Objects.requireNonNull(peripheralCallbacks, "no valid peripheral callback specified")

            // Deduplicates by nodeId across every managed connection, which can catch the same
            // node at another address; a null nodeId never matches.
            if (connectionManager.connections.values.any {
                    it.peer().nodeId != null && it.peer().nodeId == peripheral.peer.nodeId}) {
                // already connected to this node
                return
            }

            // Address-level duplicates return with a warning; onScanResult removes a disconnected
            // entry from connectingPeripherals first, so that entry can get a new attempt.
            if (connectedPeripherals.containsKey(peripheral.peer.device.address)) {
                logger.log(Log.WARN) { alreadyConnectedMessage(peripheral) }
                return
            }

            if (connectingPeripherals.containsKey(peripheral.peer.device.address)) {
                logger.log(Log.WARN) { alreadyConnectingMessage(peripheral) }
                return
            }

            // Checked only after the duplicate checks, so a duplicate request logs a duplicate
            // warning even while Bluetooth is off.
            if (!bluetoothAdapter.isEnabled) {
                logger.log(Log.ERROR) { bluetoothOffConnectMessage() }
                return
            }

            // An unknown device type only produces a warning; the connection is still attempted.
            if (peripheral.peer.device.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
                logger.log(Log.WARN) { notInCacheMessage(peripheral) }
            }

            // Remove from discovered peripherals
            discoveredPeripherals.remove(peripheral.peer.device.address)
            // Add to connecting peripherals
            connectingPeripherals[peripheral.peer.device.address] = peripheral

            // The same callback object handles both the done and the fail outcome.
            val callback = ConnectCallback(this@PeripheralScanner)
            // The request is queued rather than run here, with autoConnect off, timeout(10000L)
            // and retry(3, 3000), so connect returns while the attempt is still pending.
            peripheral.connect(peripheral.peer.device)
                .useAutoConnect(false)
                .timeout(10000L)
                .retry(3, 3000)
                .done(callback)
                .fail(callback)
                .enqueue()
            // The peripheral is registered with the manager immediately after queuing, before the
            // connection outcome is known, and still inside the lock.
            connectionManager.addPeripheral(peripheral)
        }
    }

    companion object {
        private fun scanFailureMessage(scanFailure: ScanFailure): String {
            // %d takes the numeric error code and %s takes the ScanFailure's string form.
            return String.format(
                "scan failed with error code %d (%s)",
                scanFailure.errorCode, scanFailure
            )
        }

        private fun scanStillActiveMessage(): String {
            return "other scan still active, stopping scan"
        }

        private fun scanStartedMessage(): String {
            return "scan started"
        }

        private fun scanStartFailedMessage(): String {
            return "starting scan failed"
        }

        private fun scanStoppedMessage(): String {
            return "scan stopped"
        }

        private fun stopScanExceptionMessage(): String {
            return "caught exception in stopScan"
        }

        private fun noScanToStopMessage(): String {
            return "no scan to stop because no scan is running"
        }

        private fun alreadyConnectedMessage(peripheral: DeviceEntry): String {
            return String.format("already connected to %s'", peripheral.peer.device.address)
        }

        private fun alreadyConnectingMessage(peripheral: DeviceEntry): String {
            return String.format(
                "already connecting to %s'", peripheral.peer.device.address
            )
        }

        private fun bluetoothOffConnectMessage(): String {
            return "cannot connect to peripheral because Bluetooth is off"
        }

        private fun notInCacheMessage(peripheral: DeviceEntry): String {
            return String.format(
                "peripheral with address '%s' is not in the Bluetooth cache, hence connection may fail",
                peripheral.peer.device.address
            )
        }

        private fun bleNotSupportedMessage(): String {
            return "BLE not supported"
        }

        private fun bluetoothDisabledMessage(): String {
            return "Bluetooth disabled"
        }

        private fun bluetoothTurningOnMessage(): String {
            return "bluetooth turning on"
        }

        /**
         * Both variants scan in low-power mode with a report delay of 0, so each result is
         * delivered at once; on M and later, every match is reported, matching is aggressive, and
         * one advertisement is enough to count as a match.
         */
        internal fun buildScanSettings(scanner: PeripheralScanner): ScanSettings {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                    .setReportDelay(0L)
                    .build()
            } else {
                ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                    .setReportDelay(0L)
                    .build()
            }
        }

        private fun onScanResult(
            scanner: PeripheralScanner,
            scanResult: ScanResult
        ) {
            // Results that arrive after stopScan has cleared either the scanner or the callback
            // field are dropped.
            if (scanner.bleScanner == null || scanner.scanCallback == null) {
                return
            }

            val address: String = scanResult.device.address
            Objects.requireNonNull(address, "no peripheral address provided")
            // An address that fails checkBluetoothAddress, which expects uppercase colon-separated
            // hex such as AA:BB:CC:DD:EE:FF, throws IllegalArgumentException.
            require(BluetoothAdapter.checkBluetoothAddress(address)) {
                String.format(
                    "%s is not a valid bluetooth address. Make sure all alphabetic characters are uppercase.",
                    address
                )
            }

            var entry: DeviceEntry? = null

            // Lookup goes connected, then connecting, then discovered, and a known entry is reused
            // without parsing the advertisement again.
            if (scanner.connectedPeripherals.containsKey(address)) {
                // Already connected
                entry = Objects.requireNonNull(scanner.connectedPeripherals[address])
            } else if (scanner.connectingPeripherals.containsKey(address)) {
                // Already connecting
                entry = Objects.requireNonNull(scanner.connectingPeripherals[address])
            } else if (scanner.discoveredPeripherals.containsKey(address)) {
                // Already discovered, return existing
                entry = Objects.requireNonNull(scanner.discoveredPeripherals[address])
            } else {
                // new device, parse its advertisement
                var peer: BlePeer? = null
                // A result without a scan record leaves both values null, so no peer is created.
                val serviceUuids = scanResult.scanRecord?.serviceUuids
                val serviceData = scanResult.scanRecord?.serviceData

                // check service uuids
                if (serviceUuids != null) {
                    // The first matching UUID ends the loop; if the record has no device name,
                    // peer stays null and the service-data fallback is tried.
                    for (parcel in serviceUuids) {
                        if (parcel.uuid == scanner.serviceUuid.toUuid()
                            || parcel.uuid == scanner.alternateServiceUuid.toUuid()
                        ) {
                            // matching service uuid, the device name holds the nodeId
                            peer = scanResult.scanRecord?.deviceName?.let {
                                AdvertisementCodec.parsePeer(
                                    it,
                                    scanResult.device
                                )
                            }
                            break
                        }
                    }
                }

                // fallback, check service data
                if (peer == null && serviceData != null) {
                    // Only the first service-data entry is examined; its bytes are decoded as
                    // UTF-8 and parsed in the same way as a device name.
                    val firstEntry = serviceData.entries.firstOrNull()
                    if (firstEntry != null) {
                        peer = if((firstEntry.key.uuid == scanner.serviceUuid.toUuid()) ||
                            firstEntry.key.uuid == scanner.alternateServiceUuid.toUuid()) AdvertisementCodec.parsePeer(
                            String(firstEntry.value, Charsets.UTF_8),
                            scanResult.device
                        ) else null
                    }
                }

                // The comparison is between strings, not numbers: user "9" against peer "10" gives
                // a positive result because '9' > '1', so this side connects. Equal ids also
                // create an entry. A rejected peer is not stored, so its later advertisements are
                // parsed again.
                if (peer != null) {
                    // check priority, only the device with the higher or equal nodeId initiates the connection
                    val comparison = scanner.bluetoothLEConfig.zensazoUserID.toString()
                        .compareTo(
                            peer.nodeId.toString()
                        )
                    if (comparison >= 0) {
                        // create a new entry
                        entry = DeviceEntry(
                            scanner.context,
                            peer,
                            scanner.bluetoothLEConfig,
                            scanner.connectionManager
                        )

                        // device events are reported to the device observer
                        entry.observer = scanner.peripheralObserver

                        // Storing the entry lets later results for this address take the
                        // discovered branch above.
                        scanner.discoveredPeripherals[address] = entry
                    } else {
                        // Rejected because the peer's nodeId is larger
                    }
                }
            }

            // connect if not connected yet and below the connection limit
            entry?.let { peripheral ->
                if (!scanner.connectedPeripherals.containsKey(peripheral.peer.device.address)) {
                    // The limit counts the connection manager's connections, not the maps: with 4
                    // connections, a new attempt is made only if memory is not low (limit 5 rather
                    // than 3).
                    val connectionCount = scanner.connectionManager.connections.size
                    val activityManager = scanner.deviceCapabilities.context
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    // allow fewer connections when memory is low
                    val maxConnections = if (memoryInfo.lowMemory) 3 else 5
                    if (connectionCount < maxConnections) {
                        // A peer whose last attempt failed is kept as connecting; removing it
                        // lets connect try again. A peer still connecting keeps its entry, so
                        // connect sends it no second request.
                        if (peripheral.connectionState == BluetoothProfile.STATE_DISCONNECTED)
                            scanner.connectingPeripherals.remove(peripheral.peer.device.address)
                        // For an entry that is still connecting, connect returns early and logs an
                        // "already connecting" warning, which happens once per result.
                        scanner.connect(peripheral)
                    }
                }
            }
        }
    }
}
