/*
 * Connects the test's devices under Robolectric. TestDevice assembles one device's managers from
 * the generated factories. Radio.link plays the peripheral's advertisement into the central's scan
 * callback and waits for its GATT client. It then gives that client a copy of the peripheral's
 * service and wraps its callback, so the central's descriptor and characteristic writes reach the
 * peripheral's server callback. RadioGattServerShadow sends the server's notifications back
 * through Radio.notification to the matching client. The clients map, keyed by server and central
 * address, is the state shared by link and notification, and hostSetUp clears it; posted work runs
 * only while eventually idles the main looper.
 */
package me.zensazo.transport

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import me.zensazo.DeviceContext
import me.zensazo.analytics.di.ZensazoAnalyticsModule
import me.zensazo.analytics.di.ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.listener.ZensazoTransmissionListener
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.mesh.di.MessagingModule
import me.zensazo.mesh.di.`MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory` as MessagingFactory
import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.listener.ZensazoConnectivityListener
import me.zensazo.commons.utils.Ascii85
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.cryptoManager
import me.zensazo.logger.di.ZensazoLoggerModule
import me.zensazo.logger.di.`ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory` as LoggerFactory
import me.zensazo.transaction.di.TransactionModule
import me.zensazo.transaction.di.`TransactionModule_ProvideTransactionManager$transaction_releaseFactory` as TransactionFactory
import me.zensazo.transport.bluetooth.AdvertisementCodec
import me.zensazo.transport.bluetooth.BluetoothLeController
import me.zensazo.transport.bluetooth.BluetoothTransport
import me.zensazo.transport.bluetooth.toBytes
import me.zensazo.transport.di.TransportModule
import me.zensazo.transport.di.`TransportModule_ProvidePresenceManager$transport_releaseFactory` as PresenceFactory
import me.zensazo.transport.di.`TransportModule_ProvideTransportManager$transport_releaseFactory` as TransportManagerFactory
import me.zensazo.transport.internal.TransportManagerImpl
import no.nordicsemi.android.ble.BleServerManager
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothGattServer

/** Robolectric's GATT server sends no notifications: this one hands them to the [Radio]. */
@Implements(BluetoothGattServer::class)
class RadioGattServerShadow : ShadowBluetoothGattServer() {
    /**
     * The server this shadow is attached to; it is half of the key that finds the client in
     * Radio's map.
     */
    @RealObject
    private lateinit var server: BluetoothGattServer

    /**
     * Returns SUCCESS at once; the client's onCharacteristicChanged and the server's
     * onNotificationSent run later, on the main looper.
     */
    @Implementation
    protected fun notifyCharacteristicChanged(
        device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, confirm: Boolean, value: ByteArray
    ): Int {
        Radio.notification(server, device, value)
        return BluetoothStatusCodes.SUCCESS
    }
}

/** One device of a test: the program's own crypto, transaction, presence and transport managers. */
internal class TestDevice(name: String, val id: UUID, address: String, val apiKey: UUID) {
    val context = DeviceContext(name)
    val device: BluetoothDevice = Radio.adapter.getRemoteDevice(address)
    /**
     * Every device saves the same licence key, so metadata one device seals can be opened by the
     * others.
     */
    val crypto = cryptoManager(context).apply {
        generateKeys()
        saveZensazoClient(ZensazoClient(id, "2026-01-01T00:00:00Z", "2026-01-01T00:00:00Z"))
        saveZensazoLicense(ZensazoLicense(Radio.LICENCE_KEY, intArrayOf(), intArrayOf()))
    }
    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the device's other work.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val logger = LoggerFactory.create(ZensazoLoggerModule()) { context }.get()
    val transactions = TransactionFactory.create(TransactionModule()).get()
    /**
     * Presence and transport share one transaction manager, logger and scope; messaging below gets
     * the same presence and transactions.
     */
    val presence = PresenceFactory.create(TransportModule(), { transactions }, { logger }, { scope }).get()
    val transportManager = TransportManagerFactory
        .create(TransportModule(), { context }, { crypto }, { presence }, { transactions }, { logger }, { scope })
        .get() as TransportManagerImpl
    val analytics = ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory.create(ZensazoAnalyticsModule(), { context }, { crypto }).get()
    /**
     * The Standard profile set here is the one MessagingTest reads for its hop limit and packet
     * building.
     */
    val messages = (MessagingFactory.create(MessagingModule(), { crypto }, { analytics }, { presence }, { transactions }, { scope })
        .get() as MessageManagerImpl).apply { propagationProfile = PropagationProfile.Standard }
    /**
     * Listener callbacks append strings such as "connected <id>" and "sent <id>", which the tests
     * poll through Radio.eventually.
     */
    val events = ConcurrentLinkedQueue<String>()
    val received = ConcurrentLinkedQueue<Pair<String, TransmissionMode>>()
    val transmission = object : ZensazoTransmissionListener {
        override fun onSend(messageID: UUID) { events += "sent $messageID" }
        override fun onProgressOfSend(messageID: UUID, position: Int, of: Int) = Unit
        override fun onFailToSend(messageID: UUID, error: ZensazoException) { events += "failed $messageID" }
        override fun onReceiveData(data: ByteArray, messageID: UUID, transmissionMode: TransmissionMode) {
            received += "$messageID ${String(data)}" to transmissionMode
        }
    }.also { messages.delegate = it }
    val listener = object : ZensazoConnectivityListener {
        override fun onConnected(peerID: UUID) { events += "connected $peerID" }
        override fun onDisconnected(peerID: UUID) { events += "disconnected $peerID" }
        override fun onConnectedPeers(connectedPeers: List<UUID>) { events += "peers $connectedPeers" }
        override fun onEstablishSecureConnection(userId: UUID) { events += "secure $userId" }
        override fun onFailToEstablishSecureConnection(userId: UUID, error: ZensazoException) { events += "insecure $userId" }
    }

    /**
     * The cast admits no null, so reading this before start() has created a transport throws.
     */
    val transport get() = transportManager.transport as BluetoothTransport

    fun controller() = Radio.controllerOf(transport)

    /**
     * BleServerManager keeps its GATT server in a private field named server; this reads it by
     * reflection through the controller.
     */
    val server: BluetoothGattServer
        get() = BleServerManager::class.java.getDeclaredField("server").apply { isAccessible = true }
            .get(controller().server) as BluetoothGattServer


    /** Starts as the program does, then plays the server's service being added. */
    fun start() {
        // The listener is registered before transmission starts, so connection events raised
        // afterwards are recorded.
        transportManager.peerObserver(listener)
        transportManager.startTransmission(apiKey, id)
        // Returns only after the service has been added and scanning has started.
        Radio.serve(transportManager)
    }
}

/** The air between the test's devices: what one side writes or notifies reaches the other side's callbacks. */
internal object Radio {
    const val LICENCE_KEY = "licence record of the test"
    val adapter get() = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * Maps a peripheral's server and a central's address to the central's GATT and its copy of the
     * characteristic; link writes entries and notification reads them.
     */
    private val clients = ConcurrentHashMap<Pair<BluetoothGattServer, String>, Pair<BluetoothGatt, BluetoothGattCharacteristic>>()
    /**
     * A new handler on each read; what it posts runs only when eventually idles the main looper.
     */
    private val main get() = Handler(Looper.getMainLooper())

    fun hostSetUp() {
        val app = RuntimeEnvironment.getApplication()
        // Target SDK, LE feature and the three Bluetooth permissions are set so checks the code
        // makes against them succeed.
        app.applicationInfo.targetSdkVersion = 34
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true)
        // Links from a previous test would otherwise stay in the map.
        clients.clear()
    }

    /**
     * Polls check and, between attempts, runs main-looper work due within 50 ms, then sleeps 10
     * ms. Once 30 s have passed without success, the test fails with "timed out: " plus what.
     */
    fun eventually(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    /** The transport the manager started opens its server: the service is added, scanning starts. */
    fun serve(transportManager: TransportManagerImpl) {
        // serverOf throws until the transport and its server exist, so the wait catches those
        // failures instead of failing on them.
        eventually("transport") { transportManager.transport != null && runCatching { serverOf(transportManager) }.isSuccess }
        val server = serverOf(transportManager)
        // Reports the server's one service as added with success; single() fails if the server
        // holds no service or several.
        shadowOf(server).gattServerCallback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, server.services.single())
        // Scanning counts as started once the controller's scanner has a scan callback.
        eventually("scanning") { controllerOf(transportManager.transport as BluetoothTransport).scanner?.scanCallback != null }
    }

    private fun serverOf(transportManager: TransportManagerImpl) =
        BleServerManager::class.java.getDeclaredField("server").apply { isAccessible = true }
            .get(controllerOf(transportManager.transport as BluetoothTransport).server) as BluetoothGattServer

    fun notification(server: BluetoothGattServer, device: BluetoothDevice, value: ByteArray) {
        // getValue throws if link has not recorded this server and central pair.
        val (gatt, characteristic) = clients.getValue(server to device.address)
        main.post {
            // The central's callback sees the value first, then the server is told the
            // notification went out, in that order.
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, value)
            shadowOf(server).gattServerCallback.onNotificationSent(device, BluetoothGatt.GATT_SUCCESS)
        }
    }

    /** [central] finds [peripheral]'s advertisement and connects to its GATT server. */
    fun link(central: TestDevice, peripheral: TestDevice): BluetoothGatt =
        link(central.transport, central.device, peripheral)

    fun link(centralTransport: BluetoothTransport, centralDevice: BluetoothDevice, peripheral: TestDevice): BluetoothGatt {
        val server = peripheral.server
        val serverService = server.services.single()
        val serverCharacteristic = serverService.characteristics.single()
        // The peripheral's server is told the central has connected before the central has seen
        // any advertisement.
        shadowOf(server).notifyConnection(centralDevice)

        // The current number of GATT clients for the peripheral, so the wait below can spot the
        // one the central opens.
        val links = shadowOf(peripheral.device).bluetoothGatts.size
        // The advertised payload is a byte 1 followed by the peripheral's id bytes,
        // Ascii85-encoded.
        val data = Ascii85.encode(byteArrayOf(1) + peripheral.id.toBytes()).toByteArray()
        // Characters 4 to 8 of a UUID string hold the 16-bit short form of a base UUID, read as
        // hex; for example, "0000abcd-…" gives 0xabcd.
        val uuid16 = AdvertisementCodec.serviceUuid(peripheral.apiKey).toString().substring(4, 8).toInt(16)
        // One AD structure: a length byte counting the type, the two UUID bytes and the data (3 +
        // size), type 0x16 for 16-bit service data, then the UUID low byte first. With 20 data
        // bytes the length byte is 23.
        val record = byteArrayOf((3 + data.size).toByte(), 0x16, uuid16.toByte(), (uuid16 shr 8).toByte()) + data
        // The result is handed straight to the scanner's callback, with RSSI -50 and timestamp 0.
        controllerOf(centralTransport).scanner!!.callbackLazy.value.onScanResult(
            ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(peripheral.device, ScanRecord.parseFromBytes(record), -50, 0)
        )
        // The central's connect shows up as a new GATT in the peripheral device's list.
        eventually("connecting") { shadowOf(peripheral.device).bluetoothGatts.size > links }
        val gatt = shadowOf(peripheral.device).bluetoothGatts.last()
        // The copy carries a CCCD descriptor so the central can write to it to turn on
        // notifications.
        val characteristic = BluetoothGattCharacteristic(serverCharacteristic.uuid, serverCharacteristic.properties, serverCharacteristic.permissions)
            .apply { addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE)) }
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(serverService.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(characteristic) }
        )
        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        // Recorded so that notifications from this server to this central find this GATT and
        // characteristic.
        clients[server to centralDevice.address] = gatt to characteristic
        // The callback the central's code registered; the wrapper below forwards every event to it
        // after doing its own routing.
        val engine = shadowOf(gatt).gattCallback
        // Request ids increase across both descriptor and characteristic writes on this link.
        var requestId = 0
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                engine.onConnectionStateChange(gatt, status, newState)
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = engine.onServicesDiscovered(gatt, status)
            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = engine.onMtuChanged(gatt, mtu, status)
            override fun onCharacteristicChanged(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) =
                engine.onCharacteristicChanged(gatt, c, value)
            // The server sees the write request for its own CCCD with the written value before the
            // central gets its write result.
            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                shadowOf(server).gattServerCallback.onDescriptorWriteRequest(
                    centralDevice, requestId++, serverCharacteristic.getDescriptor(CCCD), false, true, 0, descriptor.value
                )
                engine.onDescriptorWrite(gatt, descriptor, status)
            }
            // The value is read before posting, so the posted request carries the bytes of this
            // write. The server request runs later on the main looper, while the central's write
            // result is delivered at once.
            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val value = c.value
                main.post {
                    shadowOf(server).notifyOnCharacteristicWriteRequest(centralDevice, requestId++, serverCharacteristic, false, true, 0, value)
                }
                engine.onCharacteristicWrite(gatt, c, status)
            }
        })
        // Reporting STATE_CONNECTED starts the central's own connection flow through its callback.
        engine.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        return gatt
    }

    /**
     * The controller sits in BluetoothTransport's private peerConnection field and is read by
     * reflection.
     */
    fun controllerOf(transport: BluetoothTransport) = BluetoothTransport::class.java.getDeclaredField("peerConnection")
        .apply { isAccessible = true }.get(transport) as BluetoothLeController

    /**
     * The standard Client Characteristic Configuration Descriptor UUID, short form 0x2902.
     */
    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
