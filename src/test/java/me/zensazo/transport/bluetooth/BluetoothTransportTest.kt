/*
 * Tests the Bluetooth Low Energy transport on its own under Robolectric. The remote side is played
 * by hand through shadows of the adapter, scanner, advertiser, GATT server and GATT clients. The
 * transport comes from TransportFactory with a fixed user id and a TransportDataMonitoring that
 * appends each delivered metadata and payload pair to received. startTransport must run first: it
 * starts the transport and fires the server's onServiceAdded by hand. connectToPeer builds on that
 * by injecting a scan result and declaring the peer's service on the GATT client the transport
 * opens. Reflection reaches the transport's private controller and the Nordic BleServerManager's
 * platform server.
 */
package me.zensazo.transport.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Intent
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionsListener
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.Ascii85
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportDataMonitoring
import no.nordicsemi.android.ble.BleServerManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothTransportTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val apiKey = UUID.randomUUID()
    private val userId = UUID.fromString("00000000-0000-0000-0000-00000000000f")
    /**
     * Filled by the monitoring callback. The receiving tests wait until it is non-empty and then
     * expect a single entry.
     */
    private val received = mutableListOf<Pair<ByteArray, ByteArray>>()
    private val monitoring = object : TransportDataMonitoring {
        override fun onIncomingTransportData(transport: Transport, peer: ZensazoPeer, metadata: ByteArray, payload: ByteArray) {
            received += metadata to payload
        }
    }
    /**
     * Built when the test instance is created, before hostSetUp runs. The cast exposes members the
     * tests use, such as connected and transactionHandler.
     */
    private val transport = TransportFactory.bluetoothLowEnergyTransport(
        context, apiKey, userId, monitoring, object : ILogger {}, CoroutineScope(Dispatchers.IO + SupervisorJob())
    ) as BluetoothTransport

    @Before
    fun hostSetUp() {
        // Target SDK 34, together with the scan, advertise and connect permissions granted below,
        // matches the runtime permission model of the newer Bluetooth APIs.
        context.applicationInfo.targetSdkVersion = 34
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT
        )
        // Multiple-advertisement support is what makes adapter.bluetoothLeAdvertiser available to
        // the transport.
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true)
    }

    /**
     * Polls check and idles the main looper between tries so that posted callbacks run. It fails
     * with the label after about 10 seconds. The 20 ms sleep gives background coroutines time to
     * progress.
     */
    private fun eventually(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    /**
     * Reads BleServerManager's private server field from the controller's server, because the
     * shadows need the platform BluetoothGattServer. The !! throws if the transport holds no
     * controller.
     */
    private fun gattServer(): BluetoothGattServer {
        val server = BleServerManager::class.java.getDeclaredField("server").apply { isAccessible = true }
        return server.get(transport.controller()!!.server) as BluetoothGattServer
    }

    /**
     * Reads the private peerConnection field. The later tests expect null after Bluetooth is
     * turned off or after release.
     */
    private fun BluetoothTransport.controller(): BluetoothLeController? =
        BluetoothTransport::class.java.getDeclaredField("peerConnection").apply { isAccessible = true }.get(this) as BluetoothLeController?

    private fun startTransport(): BluetoothGattServer {
        transport.transportStartedByZensazo = true
        // start is a suspend function, so runBlocking waits for it before the server is inspected.
        runBlocking { transport.start() }
        val server = gattServer()
        // single() fails unless the server holds exactly one service at this point.
        val service = server.services.single()
        // The service is reported as added, and the looper is then idled so the transport's
        // follow-up work runs before the test continues.
        shadowOf(server).gattServerCallback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, service)
        shadowOf(Looper.getMainLooper()).idle()
        return server
    }

    @Test
    fun startOpensTheServerThenAdvertisesAndScans() {
        val server = startTransport()
        val characteristic = server.services.single().characteristics.single()
        // AdvertisementCodec derives the characteristic UUID from apiKey, so transports with the
        // same key expose the same characteristic.
        assertEquals(AdvertisementCodec.characteristicUuid(apiKey), characteristic.uuid)

        val advertiser = shadowOf(adapter.bluetoothLeAdvertiser)
        eventually("advertising") { advertiser.lastAdvertisingData != null }
        // The service data is Ascii85 text. Once decoded, byte 0 is 1 and bytes 1 up to 17
        // (end-exclusive) are the 16 bytes of userId.
        val serviceData = advertiser.lastAdvertisingData.serviceData.values.single()
        val decoded = Ascii85.decode(String(serviceData))
        assertEquals(1, decoded[0].toInt())
        assertArrayEquals(userId.toBytes(), decoded.copyOfRange(1, 17))

        eventually("scanning") { shadowOf(adapter.bluetoothLeScanner).activeScans.isNotEmpty() }
        assertNotNull(transport.controller()!!.scanner)
    }

    private val peerId = UUID.fromString("00000000-0000-0000-0000-000000000001")
    private val peerDevice by lazy { adapter.getRemoteDevice("AA:BB:CC:DD:EE:01") }

    /** The peer's advertisement reaches the scanner; the test answers the GATT client as the peer. */
    private fun connectToPeer(): BluetoothGatt {
        startTransport()
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        eventually("scanning") { scanner.activeScans.isNotEmpty() }
        // A single advertising-data structure is built by hand: a length byte of 3 plus the data
        // size, type 0x16 (service data with a 16-bit UUID), the UUID low byte first, then the
        // data. For example, low bits of 0xABCD give the bytes 0xCD, 0xAB.
        val uuid16 = apiKey.hashCode() and 0xFFFF
        val data = Ascii85.encode(byteArrayOf(1) + peerId.toBytes()).toByteArray()
        val record = byteArrayOf((3 + data.size).toByte(), 0x16, uuid16.toByte(), (uuid16 shr 8).toByte()) + data
        // Uses an RSSI of -50 and a timestamp of 0.
        val result = ScanResult(peerDevice, ScanRecord.parseFromBytes(record), -50, 0)
        // Calls the first registered scan callback directly, as if the peer had just been seen.
        scanner.scanCallbacks.first().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)

        // The transport answers the scan by opening a GATT client to peerDevice, and single()
        // expects exactly one.
        eventually("connecting") { shadowOf(peerDevice).bluetoothGatts.isNotEmpty() }
        val gatt = shadowOf(peerDevice).bluetoothGatts.single()
        // The peer's service is declared on the client's shadow with write and notify properties.
        // The CCCD descriptor is added so notifications can be enabled.
        val characteristic = BluetoothGattCharacteristic(
            AdvertisementCodec.characteristicUuid(apiKey),
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        ).apply { addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE)) }
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(AdvertisementCodec.serviceUuid(apiKey), BluetoothGattService.SERVICE_TYPE_PRIMARY)
                .apply { addCharacteristic(characteristic) }
        )
        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        // Connection is reported by hand, then two seconds of looper time let the transport run
        // its delayed setup steps against the declared service.
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return gatt
    }

    @Test
    fun lowerPeerFromTheScanIsConnectedAndAnnounced() {
        // The collector starts before connectToPeer, so it is already waiting when the peer is
        // announced. first() takes only the first peer.
        val announced = CompletableDeferred<ZensazoPeer>()
        CoroutineScope(Dispatchers.IO).launch { announced.complete(transport.availablePeer().first()) }
        connectToPeer()
        eventually("registered") { transport.connected.isNotEmpty() }
        // The 5-second bound makes a missing announcement fail the test instead of hanging it.
        val peer = runBlocking { withTimeout(5000) { announced.await() } }
        assertEquals(peerId, peer.nodeId)
        assertEquals(listOf(peer), transport.connected)
    }

    /** Records what the client writes, and hands every event on to the engine. */
    private class RecordingCallback(private val engine: BluetoothGattCallback) : BluetoothGattCallback() {
        /**
         * Holds each write in arrival order. The transfer test reads it as two messages of five
         * chunks each.
         */
        val written = mutableListOf<ByteArray>()
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            written += characteristic.value
            engine.onCharacteristicWrite(gatt, characteristic, status)
        }
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) =
            engine.onCharacteristicChanged(gatt, characteristic, value)
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            engine.onConnectionStateChange(gatt, status, newState)
    }

    /**
     * With the 3-byte header, these 506 metadata bytes take two chunks, and the 1200 payload bytes
     * take three more.
     */
    private val metadata = ByteArray(506) { it.toByte() }
    private val payload = ByteArray(1200) { (it * 7).toByte() }

    /**
     * Reassembles one message. Byte 1 of the first chunk gives the number of chunks that hold the
     * header and metadata. Those chunks are joined and the 3 header bytes dropped, and the rest
     * are joined as payload. Here 2 chunks give 509 bytes minus 3 header bytes, which is 506, and
     * chunks 3 to 5 give the 1200 payload bytes.
     */
    private fun framed(chunks: List<ByteArray>): Pair<ByteArray, ByteArray> {
        val metadataChunks = chunks[0][1].toInt()
        val all = chunks.take(metadataChunks).reduce(ByteArray::plus)
        return all.copyOfRange(3, all.size) to chunks.drop(metadataChunks).fold(byteArrayOf(), ByteArray::plus)
    }

    @Test
    fun transferDataWritesTheFramedMessageInChunksTheMtuCarries() {
        val gatt = connectToPeer()
        eventually("registered") { transport.connected.isNotEmpty() }
        // Installed after registration, so connection setup is not recorded, and every event is
        // still passed on to the engine.
        val recorder = RecordingCallback(shadowOf(gatt).gattCallback).also { shadowOf(gatt).setGattCallback(it) }
        val finished = mutableListOf<Transaction>()
        val listener = object : TransactionsListener {
            override fun transactionFinished(transaction: Transaction) { finished += transaction }
            override fun transactionError(transaction: Transaction, error: ZensazoException) = throw error
            override fun transactionProgress(transaction: Transaction, position: Int, of: Int) {}
        }
        // Two messages queued for one peer run one after the other.
        repeat(2) {
            transport.transactionHandler.queue(
                transport.transferData(UUID.randomUUID(), metadata, payload, peerId).apply { transactionListener = listener }
            )
        }
        eventually("sent") { finished.size == 2 }

        // The header's 3 bytes push the metadata into a second chunk.
        assertEquals(10, recorder.written.size)
        assertEquals(listOf(1, 2, 3), recorder.written[0].take(3).map { it.toInt() })
        // Drops the second message's five writes so framed reassembles the first message alone.
        // Both messages carry the same bytes.
        recorder.written.subList(5, 10).clear()
        // Each write must fit in DeviceEntry.MTU minus the 3-byte ATT write header.
        assertTrue(recorder.written.all { it.size <= DeviceEntry.MTU - 3 })
        val (sentMetadata, sentPayload) = framed(recorder.written)
        assertArrayEquals(metadata, sentMetadata)
        assertArrayEquals(payload, sentPayload)

        // The peer's notifications in the same framing come back as one message.
        recorder.written.forEach { recorder.onCharacteristicChanged(gatt, gatt.services.single().characteristics.single(), it) }
        // The same chunks are replayed as notifications through recorder to the engine. The test
        // expects a single delivered message.
        eventually("received") { received.isNotEmpty() }
        assertArrayEquals(metadata, received.single().first)
        assertArrayEquals(payload, received.single().second)
    }

    @Test
    fun packetsWrittenToTheServerReachTheMonitorAsMetadataAndPayload() {
        val server = startTransport()
        val central = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02")
        // A central connecting to the transport's own server is registered as a connected peer,
        // with no scan involved.
        shadowOf(server).notifyConnection(central)
        shadowOf(Looper.getMainLooper()).idle()
        eventually("central registered") { transport.connected.isNotEmpty() }

        val characteristic = server.services.single().characteristics.single()
        val metadata = ByteArray(40) { it.toByte() }
        // Hand-built framing: the header 1, 2, 1 says two chunks hold the header and metadata. The
        // first chunk carries 15 metadata bytes, the second carries the other 25, and the third
        // chunk, 9, 8, 7, is the payload.
        val chunks = listOf(byteArrayOf(1, 2, 1) + metadata.copyOfRange(0, 15), metadata.copyOfRange(15, 40), byteArrayOf(9, 8, 7))
        chunks.forEachIndexed { i, chunk ->
            shadowOf(server).notifyOnCharacteristicWriteRequest(central, i, characteristic, false, false, 0, chunk)
            shadowOf(Looper.getMainLooper()).idle()
        }
        eventually("received") { received.isNotEmpty() }
        assertArrayEquals(metadata, received.single().first)
        assertArrayEquals(byteArrayOf(9, 8, 7), received.single().second)
    }

    @Test
    fun bluetoothOffStopsScanningAndDropsConnections() {
        connectToPeer()
        eventually("registered") { transport.connected.isNotEmpty() }
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        // The adapter state is set to off first, then the turning-off and off broadcasts are sent
        // in that order.
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF))
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // Stopping means the controller field is cleared, no peer stays connected and no scan
        // remains active.
        eventually("stopped") {
            transport.controller() == null && transport.connected.isEmpty() &&
                shadowOf(adapter.bluetoothLeScanner).activeScans.isEmpty()
        }
    }

    @Test
    fun releaseLeavesNothingRunning() {
        val server = startTransport()
        eventually("scanning") { shadowOf(adapter.bluetoothLeScanner).activeScans.isNotEmpty() }
        // release is a suspend function, so the checks below run only after it returns.
        runBlocking { transport.release() }
        assertTrue(shadowOf(server).isClosed)
        assertTrue(shadowOf(adapter.bluetoothLeScanner).activeScans.isEmpty())
        assertEquals(null, transport.controller())
    }

    companion object {
        /**
         * UUID of the standard Client Characteristic Configuration descriptor, which a GATT client
         * writes to turn on notifications.
         */
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
