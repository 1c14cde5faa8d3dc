package me.zensazo.transport.internal

import android.content.Context
import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import me.zensazo.commons.listener.ZensazoConnectivityListener
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.ILogger
import me.zensazo.crypto.CryptoManager
import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.transaction.TransactionManager
import me.zensazo.transport.ClientUuidProvider
import me.zensazo.transport.ConnectedPeerHandler
import me.zensazo.transport.IncomingHandshakeHandler
import me.zensazo.transport.LostPeerNotifier
import me.zensazo.transport.PeerDetectedNotifier
import me.zensazo.transport.PresenceManager
import me.zensazo.transport.RemovePeerHandshakesCoroutine
import me.zensazo.transport.StartTransportCoroutine
import me.zensazo.transport.TransportManager
import me.zensazo.transport.bluetooth.TransportFactory
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportInfo
import me.zensazo.transport.internal.model.BLEHandshake
import me.zensazo.transport.internal.utils.DataUtil

/**
 * Implements the TransportManager, acting as the data messages proxy between the SDK and the
 * transport. Manages the complete transport lifecycle and its connectivity
 *
 * @property applicationContext the android application context
 * @property cryptoManager application encryption utilities
 * @property presenceManager connectivity manager
 * @property logger internal logging manager
 * @param scope an internal coroutine scope
 */
@ExperimentalSerializationApi
internal class TransportManagerImpl @Inject constructor(
    internal val applicationContext: Context,
    internal val cryptoManager: CryptoManager,
    internal val presenceManager: PresenceManager,
    internal val transactionManager: TransactionManager,
    private val logger: ZensazoLoggerManager,
    private val scope: CoroutineScope
) : TransportManager, ILogger {

    /**
     * Currently running transport
     */
    internal var transport: Transport? = null

    /**
     * Connectivity listener to notify when a peer changes connectivity
     */
    internal var connectivityListener: ZensazoConnectivityListener? = null

    /**
     * Resolved on first use, then kept for the instance's lifetime.
     */
    private val localNodeId = lazy(ClientUuidProvider(this))

    /**
     * Handshake controllers of the known remote peers, grouped by transport
     */
    internal val handshakeControllers = ConcurrentHashMap<TransportInfo, Set<HandshakeController>>()

    private var peerObserverJobs: List<Job> = emptyList()
    private var availablePeerListenerStarted = false
    private var unavailablePeerListenerStarted = false

    override val minLogPriority: Int = Log.VERBOSE

    /**
     * Instantiates the transporter for Bluetooth Low Energy and registers it in the presence manager.
     *
     * @param serviceUuid service UUID
     */
    fun startBleTransport(serviceUuid: UUID, userUuid: UUID) {
        // Only one transport is ever created; later calls leave the existing one in place.
        if (transport == null) {
            transport =
                TransportFactory.bluetoothLowEnergyTransport(applicationContext, serviceUuid, userUuid, this, this, scope)
            presenceManager.addTransport(transport!!)
            log(Log.DEBUG) { "Bluetooth low Energy transporter registered." }
        }
    }

    /**
     * Start required resources and services for the transmission pipeline
     *
     * @param zensazoApiKey the api key
     * @param zensazoUser the device or user uuid
     */
    override fun startTransmission(zensazoApiKey: UUID, zensazoUser: UUID) {
        // Runs asynchronously, so the transport may not be started when this returns.
        scope.launch { StartTransportCoroutine(this@TransportManagerImpl, zensazoApiKey, zensazoUser)() }
    }

    /**
     * Start ZensazoPeer observer
     *
     * @param connectivityListener to obtain connectivity changes
     */
    override fun peerObserver(connectivityListener: ZensazoConnectivityListener?) {
        this.connectivityListener = connectivityListener
        // Each call replaces the collectors of the previous call, so every event reaches the
        // current listener once.
        peerObserverJobs.forEach { it.cancel() }
        peerObserverJobs = listOf(
            presenceManager.livePeerStateFlow()
                .onEach { peer -> ConnectedPeerHandler(peer, this).handle() }
                .launchIn(scope),
            presenceManager.lostPeerStateFlow()
                .onEach(LostPeerNotifier(this)::invoke)
                .launchIn(scope)
        )
    }

    /**
     * Stop ZensazoPeer observer
     */
    override fun stopPeerObserver() {
        // The collectors keep running until the next peerObserver call; events are dropped while
        // no listener is set.
        connectivityListener = null
    }

    /**
     * Stop and finish transport and release resources immediately
     */
    override suspend fun stopTransmission() {
        val currentTransport = transport ?: return run {
            transport = null
        }
        // The flag is cleared before stopping the transport.
        currentTransport.transportStartedByZensazo = false
        currentTransport.stop()
        // remove connected and lost peers from the transport
        presenceManager.clearTransport(currentTransport)
        presenceManager.removeTransport(currentTransport)
        log(Log.INFO) { "${currentTransport.transportType} stopped." }
        transport = null
    }

    /**
     * Obtain current transports status
     *
     */
    override fun transportStatus(): Result<List<TransportInfo>> {
        // The copy keeps callers from seeing later changes to the presence manager's transports.
        return Result.success(presenceManager.availableTransports().toList())
    }

    /**
     * Release local transport instance and remove its resources
     */
    override suspend fun releaseTransport() {
        // Unlike stopTransmission, the transport is neither stopped nor removed from the presence
        // manager.
        transport?.let { presenceManager.clearTransport(it) }
        transport = null
    }

    /**
     * Attempt to start a key negotiation exchange with the remote peer that has the given node identifier
     */
    override fun tryToConnectSecureDevice(nodeID: UUID) {
        // only the first transport's matching handshake controller is considered,
        // otherwise the method won't have any effect
        val found = handshakeControllers.values
            .map { controllers -> controllers.find { it.remotePeer.nodeId.toString() == nodeID.toString() } }
            .firstOrNull()
        found?.startKeyExchange()
    }

    /**
     * Notify data was received from a peer
     *
     * @param metadata the received metadata
     * @param payload the received payload
     * @param peer the received ZensazoPeer
     */
    override fun onIncomingTransportData(
        transport: Transport,
        peer: ZensazoPeer,
        metadata: ByteArray,
        payload: ByteArray
    ) {
        // A handshake travels in the metadata; anything else goes on to the transaction manager.
        scope.launch { IncomingHandshakeHandler(peer, this@TransportManagerImpl, metadata, transport, payload).handle() }
    }

    override fun log(priority: Int, traits: String?, message: ILogger.Loggable) {
        logger.log(priority, ZensazoModule.Transporter, message.log(), traits)
    }

    /**
     * Starts a handshake with the given peer; only the side with the greater node id initiates it.
     */
    internal fun startHandshake(transportInfo: TransportInfo, peer: ZensazoPeer) {
        // Only the side whose node id string sorts greater starts the handshake, so two peers
        // never both initiate; the comparison is on the UUID text, not its numeric value. A peer
        // with no node id yet is skipped.
        if (peer.nodeId != null && localNodeId.value.toString() > peer.nodeId.toString()) {
            val controllers = handshakeControllers[transportInfo] ?: emptySet()
            val controller = controllers.find {
                it.remotePeer.nodeId != null && it.remotePeer.nodeId == peer.nodeId
            } ?: HandshakeController(presenceManager, cryptoManager, transportInfo, peer).also {
                // The set is replaced with a new one holding the added controller, so a known peer
                // is reused rather than given a second controller.
                handshakeControllers[transportInfo] = controllers + it
            }
            controller.startHandshakeToRemotePeer()
        }
    }

    internal fun startAvailablePeerListener() {
        // The flag keeps repeated starts from launching duplicate collectors; it is never reset,
        // so the listener outlives stopTransmission.
        if (!availablePeerListenerStarted) {
            presenceManager.availablePeer
                .onEach(PeerDetectedNotifier(this)::invoke)
                .launchIn(scope)
            availablePeerListenerStarted = true
        }
    }

    internal fun startUnavailablePeerListener() {
        if (!unavailablePeerListenerStarted) {
            // A lost peer's controllers are dropped from every transport's set, so a later
            // reconnect builds a fresh controller.
            presenceManager.lostPeerStateFlow()
                .onEach(RemovePeerHandshakesCoroutine(this)::invoke)
                .launchIn(scope)
            unavailablePeerListenerStarted = true
        }
    }

    /**
     * Hands a received handshake to the controller of the remote peer, creating it when needed,
     * and updates the peer's secure connection state.
     */
    internal fun processHandshake(handshake: BLEHandshake, peer: ZensazoPeer, transport: Transport) {
        val peerInfo = DataUtil.peerInfoFromAdvertisement(handshake.id)
        // A peer seen without a node id takes the one carried in the handshake.
        if (peer.nodeId == null) {
            peer.nodeId = peerInfo.uuid
        }
        val controllers = handshakeControllers[transport] ?: emptySet()
        val controller = controllers.find { it.remotePeer.nodeId == peerInfo.uuid }
            ?: HandshakeController(presenceManager, cryptoManager, transport, peer).also {
                handshakeControllers[transport] = controllers + it
            }
        // The controller is pointed at the latest peer object, since a found controller may hold
        // an older one.
        controller.remotePeer = peer
        controller.manageHandshake(transport, handshake, peerInfo)
        // Read after the handshake is handled, so a session it just created is reflected.
        peer.secureConnection = cryptoManager.containsSession(peerInfo.uuid.toSignalProtocolAddress())
    }
}
