/*
 * Tracks Bluetooth connections per device in three concurrent maps (all, ready and pending) and
 * exposes snapshots of them through flows shared on the given scope. Incoming data and connection
 * registration each run in a coroutine launched on that scope, so callers return before that work
 * finishes. Address lookups check the full connection map before the ready map.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transaction.RemoteDataObserver
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionHandler
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportDataMonitoring

/**
 * Manages active BLE connections.
 */
class BluetoothConnectionManager(
    val transport: Transport,
    val dataMonitoring: TransportDataMonitoring?,
    override val transactionHandler: TransactionHandler,
    val scope: CoroutineScope
) : RemoteDataObserver, ILogger {

    override val minLogPriority: Int
        get() = Log.VERBOSE

    /** All connections indexed by BluetoothDevice. */
    internal val connections = ConcurrentHashMap<BluetoothDevice, Connection>()
    /**
     * Seeded with a snapshot taken at construction, so it starts empty; later values come only
     * from explicit emits, not from map changes.
     */
    internal val connectionsFlow = MutableStateFlow<List<Connection>>(connections.values.toList())

    /** Observable list share as a Flow. */
    val connectionsSharedFlow = connectionsFlow
        .shareIn(scope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 0), 1)

    /** Ready connections indexed by BluetoothDevice. */
    internal val readyConnections = ConcurrentHashMap<BluetoothDevice, Connection>()
    /**
     * Each shared flow here uses WhileSubscribed with zero timeout, so upstream collection stops
     * as soon as the last subscriber leaves, and replay 1 gives new subscribers the latest value.
     */
    internal val readyConnectionsFlow =
        MutableStateFlow<List<Connection>>(readyConnections.values.toList())

    /** Observable list share as a Flow with ready connections. */
    val readyConnectionsSharedFlow = readyConnectionsFlow
        .shareIn(scope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 0), 1)

    /**
     * Keyed by device, so a second entry for the same device replaces the first.
     */
    internal val pendingConnections = ConcurrentHashMap<BluetoothDevice, Connection>()

    val currentConnection = MutableStateFlow<Connection?>(null)
        .shareIn(scope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 0), 1)

    /**
     * With no replay or buffer, emit suspends until subscribers take the value, and a value
     * emitted while nobody collects is dropped.
     */
    internal val transactionEvents = MutableSharedFlow<BlePeer>()
    val transactionEventsShared = transactionEvents
        .shareIn(scope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 0), 1)

    internal val readyEvents = MutableSharedFlow<BlePeer>()
    val readyEventsShared = readyEvents
        .shareIn(scope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 0), 1)

    val connectionCount: Int get() = connections.size

    fun markPending(connection: Connection) {
        // Both steps run under this lock, so concurrent markPending calls see the move from ready
        // to pending as one step.
        synchronized(pendingConnections) {
            readyConnections.remove(connection.peer().device)
            pendingConnections[connection.peer().device] = connection
        }
    }

    /**
     * The lock covers only launching the coroutine; dispatch runs later on the scope, so two calls
     * may be dispatched in either order.
     */
    @Synchronized
    override fun onDataReceived(metadataData: ByteArray, payloadData: ByteArray, address: String) {
        scope.launch {
            IncomingDataDispatcher(
                manager = this@BluetoothConnectionManager,
                address = address,
                metadataData = metadataData,
                payloadData = payloadData,
            ).dispatch()
        }
    }

    override fun transferData(messageId: UUID, metadata: ByteArray, payload: ByteArray?, peer: UUID): Transaction {
        throw ZensazoException.GenericException(1001)
    }

    /** Logging is disabled for this class. */
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }

    fun connectedPeers(): List<ZensazoPeer> = connections.values.map { it.peer() }

    fun disconnectedPeers(): List<ZensazoPeer> = readyConnections.values.map { it.peer() }

    /** The connection of the peer with the given node id. */
    suspend fun findConnection(peer: UUID): Connection? = PeerLookupLambda(this, peer)()

    /** A scanned peer being connected to. */
    fun addPeripheral(peripheral: DeviceEntry) {
        pendingConnections[peripheral.peer.device] = peripheral
    }

    /** The connection is ready: registered and announced. */
    fun runRegistration(connection: Connection) {
        // Returns as soon as the coroutine is launched, before registration completes.
        scope.launch { ConnectionRegistrar(this@BluetoothConnectionManager, connection).register() }
    }

    /** The connection is gone: moved to the ready (lost) connections and announced. */
    suspend fun removeConnection(connection: Connection) = ConnectionUnregistrar(this, connection).unregister()

    /** Cancels pending transactions and all connections, then clears them. */
    suspend fun clearConnections() {
        // Transaction work is cancelled and cleared before any connection is cancelled.
        transactionHandler.cancelCurrentTransaction()
        transactionHandler.cancelCurrentTransactionBundle()
        transactionHandler.clearTransactions()
        // Emptied first so the snapshot emitted below holds only the connections being cancelled.
        readyConnections.clear()
        // Example: with connections for devices A and B, readyEvents emits A's and B's peers in
        // map iteration order, readyConnectionsFlow receives [A, B], and then both maps are
        // emptied while the flow keeps that list.
        connections.forEach { (_, connection) ->
            connection.cancel()

            connection.peer().let {
                readyConnections[it.device] = connection
                readyEvents.emit(connection.peer())
            }
        }
        readyConnectionsFlow.emit(readyConnections.values.toList())
        connections.clear()
        readyConnections.clear()
    }

    companion object {

        /**
         * Prefers the connections map; if several keys share the address, first() follows
         * ConcurrentHashMap iteration order, which is undefined. Returns null when neither map
         * matches.
         */
        fun findConnectionByAddress(manager: BluetoothConnectionManager, address: String): Connection? {
            val potentialAllConnectionsDevices = manager.connections.keys
                .filter { it.address == address }
            val potentialReadyConnectionsDevices = manager.readyConnections.keys
                .filter { it.address == address }
            return when {
                potentialAllConnectionsDevices.isNotEmpty() ->  {
                    manager.connections[potentialAllConnectionsDevices.first()]
                }
                potentialReadyConnectionsDevices.isNotEmpty() -> {
                    manager.readyConnections[potentialReadyConnectionsDevices.first()]
                }
                else -> {
                    null
                }
            }
        }
    }
}
