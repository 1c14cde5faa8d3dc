package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.peer.DeviceCapabilitiesProfile
import me.zensazo.commons.utils.BluetoothUtils
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionHandler
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportDataMonitoring
import me.zensazo.transport.core.transporter.TransportType
import java.util.UUID

/**
 * Bluetooth Low Energy transport.
 * Used for scanning, advertising and connecting to other devices.
 */
class BluetoothTransport(
    private val applicationContext: Context,
    internal val zensazoApiKey: UUID,
    internal val zensazoUser: UUID,
    transportDataMonitoring: TransportDataMonitoring,
    private val logger: ILogger,
    internal val scope: CoroutineScope,
) : Transport, ILogger by logger {

    /**
     * The connection manager below receives this router, so it is created first.
     */
    override val transactionHandler = TransactionRouter(this)
    internal val connectionManager = BluetoothConnectionManager(
        transport = this,
        transportDataMonitoring,
        transactionHandler,
        scope,
    )

    /**
     * Indicate if this service was started
     */
    internal var started = false

    private val conf by lazy(AdvertiseConfigProvider(this))
    private var peerConnection: BluetoothLeController? = null

    private val receiver by lazy { BluetoothStateReceiver(applicationContext, this) }
    private val deviceCapabilities by lazy { DeviceCapabilities(applicationContext) }
    private var bluetoothEnabled: Boolean = false

    /**
     * Whether the transport was started by Zensazo.
     */
    internal var startedByZensazo = false

    // the logger's priority is read once, at construction
    private val logPriority: Int = logger.minLogPriority

    override var transportStartedByZensazo: Boolean
        get() = startedByZensazo
        set(value) {
            startedByZensazo = value
        }

    /**
     * Verify the device compatibility
     */
    override fun checkPermissions() {
        BluetoothUtils.bluetoothDeviceCompatibility(applicationContext)
    }

    /**
     * Unregisters the bluetooth state receiver and stops the transport.
     */
    override suspend fun release() {
        // Holding the receiver's lock makes the registered check and the unregister one step, and
        // clearing the flag makes a repeated release skip the unregister.
        receiver.apply {
            synchronized(this) {
                if (registered) {
                    context?.unregisterReceiver(this)
                    registered = false
                }
            }
        }
        // The receiver is unregistered before stop, so no state change arrives during teardown.
        stop()
    }

    override fun requestReset() {
        // Blocks the calling thread until every connection is reset.
        runBlocking(scope.coroutineContext) { ConnectionRestarter(this@BluetoothTransport).restart() }
    }

    /**
     * Publicly service advertising will start
     */
    override suspend fun start() {
        try {
            bluetoothEnabled =
                BluetoothUtils.getBluetoothAdapter(applicationContext).state == BluetoothAdapter.STATE_ON
            receiver.apply {
                start()
            }

            // A controller is built only when Zensazo started the transport, Bluetooth is on and
            // no controller exists, so repeated start calls keep the first one.
            if (startedByZensazo &&
                bluetoothEnabled &&
                peerConnection == null
            ) {
                peerConnection = BluetoothLeController(
                    applicationContext,
                    this,
                    conf,
                    deviceCapabilities,
                    connectionManager,
                ).apply {
                    // An existing server is kept; a new one is built only when none is set.
                    if (server == null) {
                        server = PeripheralGattServer(
                            conf,
                            connectionManager,
                            this@BluetoothTransport,
                            applicationContext,
                            peripheralManagerCallback,
                            this@apply,
                        )
                    }
                    server!!.start()
                }
            }
        } catch (exception: Throwable) {
            // Any failure, errors included, is logged as a warning and not rethrown.
            log(Log.WARN) { "Fail to start $transportType transporter ${exception.message ?: exception.localizedMessage ?: ""}" }
        }
    }

    /**
     * Public service advertising will stop
     */
    override suspend fun stop() {
        // Scanner, advertiser and server are stopped and then dropped, so the next start builds
        // fresh ones.
        peerConnection?.apply {
            try {
                scanner?.apply {
                    scanJob?.cancel()
                    stopScan()
                    discoveredPeripherals.clear()
                    connectingPeripherals.clear()
                    connectedPeripherals.clear()
                    context.unregisterReceiver(bluetoothStateReceiver)
                }
            } catch (e: IllegalArgumentException) {
                // the scanner's receiver may already be unregistered
            }
            advertiser?.apply {
                job?.cancel()
                stopAdvertising()
            }
            scanner = null
            advertiser = null
            server?.stop()
            server = null
        }
        // Transactions are cancelled before the connections they use are cleared.
        transactionHandler.apply {
            centralHandler.cancelCurrentTransaction()
            peripheralHandler.cancelCurrentTransaction()
            clearTransactions()
        }
        connectionManager.clearConnections()
        // Clearing this lets a later start create a new controller.
        peerConnection = null
    }

    /**
     * Disconnect the connection matching the peer's address or node id
     *
     * @param peer [BlePeer] to disconnect
     */
    override fun disconnect(peer: ZensazoPeer) {
        // Throws ClassCastException for a peer that is not a BlePeer.
        val bluetoothPeer = peer as BlePeer
        val connection =
            connectionManager.connections.asSequence().find { (key, value) ->
                key.address == bluetoothPeer.device.address || value.peer().nodeId == peer.nodeId
            }?.value
        // Nothing is disconnected while no controller exists.
        if (connection != null && peerConnection != null) {
            connection.disconnect().enqueue()
        }
    }

    /**
     * @param messageId to identify between chunks
     * @param metadata as metadata for the transaction/message
     * @param data as content for the transaction/message
     * @param peer to associate with a remote peer
     * @return transaction associated to this communication
     */
    override fun transferData(
        messageId: UUID,
        metadata: ByteArray,
        data: ByteArray?,
        peer: UUID,
    ): Transaction {
        // Throws NullPointerException when no connection exists for the peer.
        val connection =
            runBlocking {
                connectionManager.findConnection(peer)
            }!!

        // if necessary it creates an empty byte array to send the available data
        val payload = data ?: byteArrayOf()

        // each chunk leaves 5 bytes of room; the header carries the operation code,
        // the metadata chunk count and the payload chunk count
        val maxPayloadSize = connection.chunkSize() - 5
        val chunkList = ArrayList<ByteArray>()
        // Ceiling division: with an MTU of 23, maxPayloadSize is 18, and 40 bytes give (40 + 17) /
        // 18 = 3 chunks. An empty array gives 0. The metadata chunks carry the 3 header bytes too.
        // Each count is stored in one byte, so only its low 8 bits are kept.
        val metadataChunks = (ChunkAssembler.HEADER_SIZE + metadata.size + maxPayloadSize - 1) / maxPayloadSize
        val payloadChunks = (payload.size + maxPayloadSize - 1) / maxPayloadSize
        val header = byteArrayOf(
            CommandBuilder.MESSAGE_HEADER.code().toByte(),
            metadataChunks.toUByte().toByte(),
            payloadChunks.toUByte().toByte(),
        )
        (header + metadata).asIterable().chunked(maxPayloadSize).forEach {
            chunkList.add(it.toByteArray())
        }
        // An empty payload adds no chunks, so the list holds only header and metadata.
        if (payload.isNotEmpty()) {
            payload.asIterable().chunked(maxPayloadSize).forEach {
                chunkList.add(it.toByteArray())
            }
        }

        // The connection's type picks the transaction type. A connection that is not a
        // GattCentralConnection must be a DeviceEntry, or the cast throws.
        return when (connection) {
            is GattCentralConnection -> {
                CentralTransaction(messageId, connection.peer(), chunkList, connection)
            }
            else -> {
                BleTransaction(messageId, connection.peer(), chunkList, connection as DeviceEntry)
            }
        }
    }

    override fun onDataReceived(
        metadataData: ByteArray,
        payloadData: ByteArray,
        address: String,
    ) {
        connectionManager.onDataReceived(metadataData, payloadData, address)
    }

    /**
     * This reports Bluetooth Low Energy support, not whether the adapter is on.
     */
    override val enabled: Boolean get() = BluetoothUtils.isBluetoothLowEnergySupported(applicationContext)

    /**
     * @return the connected peer at this time
     */
    override val connected: MutableList<ZensazoPeer> get() = connectionManager.connectedPeers().toMutableList()

    /**
     * @return the disconnected peers
     */
    override val disconnected: MutableList<ZensazoPeer> get() = connectionManager.disconnectedPeers().toMutableList()

    override val transportType: TransportType = TransportType.BluetoothLowEnergy

    override val deviceCapabilitiesInfo: DeviceCapabilitiesProfile get() = deviceCapabilities

    override val deviceCapabilitiesDescription: String get() = deviceCapabilities.getDescription()

    override fun availablePeer(): SharedFlow<ZensazoPeer> = connectionManager.transactionEventsShared

    override fun availablePeer(peer: ZensazoPeer) {
        val blePeer = peer as BlePeer

        // Every connection to the same device address takes the peer's node id and secure flag.
        connectionManager.connections.values.forEach { connection ->
            if (connection.peer().device.address == blePeer.device.address) {
                connection.peer().nodeId = peer.nodeId
                connection.peer().secureConnection = peer.secureConnection
            }
        }
    }

    override fun outPeer(): SharedFlow<ZensazoPeer> = connectionManager.readyEventsShared

    override fun disconnectingPeer(): SharedFlow<ZensazoPeer> = connectionManager.readyEventsShared

    override val minLogPriority: Int get() = logPriority
}
