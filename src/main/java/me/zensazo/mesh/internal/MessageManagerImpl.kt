package me.zensazo.mesh.internal

import android.util.Log
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import me.zensazo.analytics.AnalyticsManager
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.listener.ZensazoTransmissionListener
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.commons.utils.ILogger
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.mesh.ForwardControllerFactory
import me.zensazo.mesh.ForwardPacketDispatcher
import me.zensazo.mesh.IncomingMetadataHandler
import me.zensazo.mesh.IncomingTransportDataReference
import me.zensazo.mesh.ManagerClientProvider
import me.zensazo.mesh.MessageManager
import me.zensazo.mesh.MessagePropagator
import me.zensazo.mesh.PeerTransportForwarder
import me.zensazo.mesh.PeerForwardingCoroutine
import me.zensazo.mesh.TransportQueueDrainer
import me.zensazo.mesh.TransactionFailureHandler
import me.zensazo.mesh.TransactionSuccessHandler
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.internal.model.MetadataType
import me.zensazo.mesh.internal.model.jsonStringToForwardPacket
import me.zensazo.mesh.internal.model.toJsonString
import me.zensazo.mesh.mesh.ForwardController
import me.zensazo.mesh.utils.addTracking
import me.zensazo.mesh.utils.decreaseHops
import me.zensazo.mesh.utils.decreasePropagation
import me.zensazo.mesh.utils.expired
import me.zensazo.transport.internal.toSignalProtocolAddress
import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.transaction.TransactionManager
import me.zensazo.transport.PresenceManager
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionBundle
import me.zensazo.transport.core.transaction.TransactionsListener
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportInfo

internal class MessageManagerImpl(
    internal val presenceManager: PresenceManager,
    internal val cryptoManager: CryptoManager,
    internal val transactionManager: TransactionManager,
    internal val analyticsManager: AnalyticsManager,
    internal val scope: CoroutineScope,
) : MessageManager, ILogger, TransactionsListener {

    private val currentClientLazy = lazy { ManagerClientProvider(this)() }

    private val forwardControllerLazy = lazy { ForwardControllerFactory(this)() }

    internal val currentClient: ZensazoClient
        get() = currentClientLazy.value

    internal val forwardPacketController: ForwardController
        get() = forwardControllerLazy.value

    private val incoming = Mutex()

    override var propagationProfile: PropagationProfile? = null
    override var delegate: ZensazoTransmissionListener? = null

    override val minLogPriority: Int
        get() = Log.DEBUG

    init {
        // observe peer presence changes
        presenceManager.livePeerStateFlow()
            .onEach { PeerForwardingCoroutine(this)(it) }
            .launchIn(scope)
        // observe incoming payloads
        transactionManager.incomingTransactionObserver(IncomingTransportDataReference(this)::invoke)
    }

    override fun log(priority: Int, traits: String?, message: ILogger.Loggable) =
        super.log(priority, ZensazoModule.Messaging.moduleToString(), message)

    internal fun findConnectedPeers(): ArrayList<ZensazoPeer> {
        val transport = presenceManager.availableTransports().firstOrNull()
        val peers = presenceManager.onConnectedPeers().getOrNull().orEmpty()
        return peers
            .mapNotNull { peerUUID -> transport?.connected?.find { peer -> peer.nodeId == peerUUID } }
            .toCollection(ArrayList())
    }

    internal fun nodesByMesh(): List<ZensazoPeer> = findConnectedPeers()

    internal fun nodesByBroadcast(): List<ZensazoPeer> = findConnectedPeers()

    /**
     * Connected peers on the first available transport whose node id matches [target].
     */
    internal fun nodesByDirect(target: UUID): List<ZensazoPeer> {
        val transport = presenceManager.availableTransports().first()
        val peers = presenceManager.onConnectedPeers().getOrNull().orEmpty()
        return peers
            .mapNotNull { peerUUID ->
                transport.connected.find { peer -> peerUUID == peer.nodeId && peer.nodeId == target }
            }
    }

    /**
     * Resumes with the available transports, or fails when none is available.
     */
    internal suspend fun transportAvailable(): List<TransportInfo> = suspendCoroutine { continuation ->
        if (presenceManager.availableTransports().isEmpty()) {
            continuation.resumeWithException(ZensazoException.GenericException(100))
        } else {
            continuation.resume(presenceManager.availableTransports().toList())
        }
    }

    // encrypts only when a session with [uuid] exists, otherwise the payload is returned as is
    internal fun encryptPayloadWithUUID(payload: ByteArray, uuid: UUID) =
        if (cryptoManager.containsSession(uuid.toSignalProtocolAddress())) {
            cryptoManager.encrypt(payload, uuid.toSignalProtocolAddress())
        } else {
            payload
        }

    internal fun propagateData(payload: ByteArray, packet: ForwardPacket, transmissionMode: TransmissionMode?) {
        scope.launch { ForwardPacketDispatcher(transmissionMode, this@MessageManagerImpl, packet, payload)() }
    }

    internal fun pullForwardPackets() {
        runBlocking(scope.coroutineContext) { TransportQueueDrainer(this@MessageManagerImpl)() }
    }

    /**
     * Updates the stored mesh message [messageID] after a transmission to [peerUUID] finished
     * with [success] or failed.
     */
    internal fun forwardPacketTransmissionStatus(messageID: UUID, peerUUID: UUID, success: Boolean) {
        val meshMessage = cryptoManager.getMeshMessage(messageID.toString()) ?: return
        when (MetadataType.fromInt(meshMessage.messageType!!)) {
            MetadataType.MESH,
            MetadataType.BROADCAST,
            MetadataType.REACH -> {
                val packet = String(meshMessage.messageMetaData!!, Charsets.UTF_8).jsonStringToForwardPacket()
                if (success) {
                    // A sent REACH only tracks its peer: it is kept until it expires.
                    if (packet.metadataType != MetadataType.REACH) packet.decreasePropagation()
                    if (packet.expired()) {
                        cryptoManager.deleteMeshMessage(messageID)
                        return
                    }
                    packet.addTracking(peerUUID, propagationProfile!!.params.trackListLimit)
                } else {
                    packet.tracking?.remove(peerUUID)
                }
                meshMessage.messageMetaData = packet.toJsonString().toByteArray(Charsets.UTF_8)
                cryptoManager.updateMeshMessage(meshMessage)
            }
            MetadataType.DIRECT -> {
                if (success) {
                    cryptoManager.deleteMeshMessage(messageID)
                }
            }
            else -> {}
        }
    }

    // forwards pending packets to up to 3 randomly chosen connected peers
    internal fun nextForwardPackets(transport: TransportInfo) {
        transport.connected.shuffled().take(3).forEach { peer ->
            scope.launch { PeerTransportForwarder(peer, this@MessageManagerImpl, transport)() }
        }
    }

    internal fun onIncomingTransportData(
        transport: Transport,
        peer: ZensazoPeer,
        header: ByteArray,
        payload: ByteArray
    ) {
        // One incoming packet at a time, so a repeat finds the first one's stored copy.
        scope.launch { incoming.withLock { IncomingMetadataHandler(this@MessageManagerImpl, header, payload, peer, transport)() } }
    }

    /**
     * Take a set of [pairs] of [ForwardPacket] and its serialized message payload and create chunked
     * transactions that are queued into the [TransactionManager] to be sent to the [targetPeer].
     */
    internal fun queueChunkedTransactions(
        pairs: List<Pair<ForwardPacket, ByteArray?>>,
        targetPeer: ZensazoPeer,
        transport: TransportInfo
    ) {
        // the pairs are queued in bundles of at most 10 transactions
        pairs.chunked(10).forEach { chunk ->
            log(Log.DEBUG) { logPropagation(chunk, targetPeer) }
            val transactionBundle = TransactionBundle(this)
            chunk.forEach { packetAndPayload ->
                val transaction: Transaction? = transactionManager.transactionToConnectedPeer(
                    messageId = packetAndPayload.first.messageID,
                    metadata = cryptoManager.encryptMetadata(
                        packetAndPayload.first.toJsonString().toByteArray(Charsets.UTF_8)
                    ),
                    payload = packetAndPayload.second,
                    peer = targetPeer.nodeId!!,
                    transportInfo = transport
                )
                transaction?.let { transactionBundle.addTransaction(it) }
            }
            transactionManager.queue(transactionBundle)
        }
    }

    /**
     * Receives a list of [pairs] of [ForwardPacket] and its serialized message payload and gathers info
     * on these packets to choose the adequate destination peers emitting the given pairs as payload.
     */
    internal fun routeByMetadataType(pairs: List<Pair<ForwardPacket, ByteArray>>) {
        pairs.forEach { packetAndPayload ->
            val forwardPackage = packetAndPayload.first
            val payload = packetAndPayload.second
            when (forwardPackage.metadataType) {
                MetadataType.BROADCAST -> {
                    scope.launch { ForwardPacketDispatcher(
                        TransmissionMode.Broadcast(forwardPackage.senderID!!),
                        this@MessageManagerImpl,
                        forwardPackage,
                        payload)() }
                }
                MetadataType.DIRECT -> {
                    scope.launch { ForwardPacketDispatcher(
                        TransmissionMode.P2P(forwardPackage.receiverID!!),
                        this@MessageManagerImpl,
                        forwardPackage,
                        payload)() }
                }
                MetadataType.MESH -> {
                    scope.launch { ForwardPacketDispatcher(
                        TransmissionMode.Mesh(forwardPackage.receiverID!!),
                        this@MessageManagerImpl,
                        forwardPackage,
                        payload)() }
                }
                MetadataType.REACH -> {
                    scope.launch { ForwardPacketDispatcher(
                        null,
                        this@MessageManagerImpl,
                        forwardPackage,
                        ByteArray(0))() }
                }
                else -> {}
            }
        }
    }

    /**
     * Receives a [packet] and its serialized [data] message already received by the client, and passes the
     * [data] to the [ZensazoTransmissionListener.onReceiveData] delegate method so that the Zensazo SDK can notify
     * the overlying application about the received message if the received message is intended for such this device.
     * If the [packet] is intended for any other device, this method passes the [data] down the transmission
     * flow for the client to distribute the message further.
     */
    internal suspend fun handleIncomingPacket(packet: ForwardPacket, data: ByteArray, peer: ZensazoPeer) {
        log(Log.WARN) { logIncomingPacket(packet) }
        when (packet.metadataType!!) {
            MetadataType.MESH -> {
                // analyze if message should be dropped
                val discard = forwardControllerLazy.value.discardMeshMessage(
                    forwardPacket = packet, nodeId = peer.nodeId!!, propagationProfile = propagationProfile!!)
                if (discard) {
                    log(Log.INFO) { logIgnoredPacket(packet) }
                    return
                }
                // send to delegate only if the message was sent to this device
                val sender = packet.senderID

                if (sender != null) {
                    analyticsManager.registerMeshMessageReceived()
                    if (packet.receiverID == currentClientLazy.value.uuid) {
                        log(Log.DEBUG) { logIncomingMeshMessage(sender) }
                        val decrypted = cryptoManager
                            .decrypt(data, sender.toSignalProtocolAddress()) ?: data
                        // callback with decrypted message
                        delegate?.onReceiveData(
                            data = decrypted,
                            messageID = packet.messageID,
                            transmissionMode = TransmissionMode.P2P(sender),
                        )
                        // we must use the still encrypted data while saving the message on the queue
                        forwardControllerLazy.value.wrapForwardPacket(data, packet, propagationProfile!!)?.let {
                            routeByMetadataType(listOf(it to data))
                        }
                        return
                    }
                    // Forward if this isn't the message target
                    packet.addTracking(currentClientLazy.value.uuid, propagationProfile!!.params.trackListLimit)
                    forwardControllerLazy.value.wrapForwardPacket(data, packet, propagationProfile!!)?.let {
                        routeByMetadataType(listOf(it to data))
                    }
                }
            }
            MetadataType.BROADCAST -> {
                // analyze if message should be dropped
                val discard = forwardControllerLazy.value.discardMeshMessage(
                    forwardPacket = packet, nodeId = peer.nodeId!!,
                    propagationProfile = propagationProfile!!)
                if (discard) return
                // send to delegate
                val sender = packet.senderID
                if (sender != null) {
                    analyticsManager.registerBroadcastMessageReceived()
                    try {
                        val decrypted = cryptoManager.decryptMetadata(data)
                        // callback with decrypted message
                        delegate?.onReceiveData(
                            data = decrypted,
                            messageID = packet.messageID,
                            transmissionMode = TransmissionMode.Broadcast(sender),
                        )
                        // add tracking and save for further propagation
                        packet.addTracking(currentClientLazy.value.uuid, propagationProfile!!.params.trackListLimit)
                        // we must use the still encrypted data while saving the message on the queue
                        forwardControllerLazy.value.wrapForwardPacket(data, packet, propagationProfile!!)?.let {
                            routeByMetadataType(listOf(it to data))
                        }
                    } catch (ex: Exception) {
                        // packets that fail to be handled are ignored
                    }
                }
            }
            MetadataType.DIRECT,
            MetadataType.HANDSHAKE -> {
                // send to delegate
                val sender = packet.senderID
                if (sender != null) {
                    analyticsManager.registerDirectMessageReceived()
                    // decrypt only if there is a session with the peer
                    val isNewMessage = cryptoManager.getMeshMessage(packet.messageID.toString()) == null
                    val decrypted = if (cryptoManager.containsSession(peer.nodeId!!.toSignalProtocolAddress())) {
                        log(Log.INFO) { logSessionFound(peer) }
                        cryptoManager.decrypt(data, peer.nodeId!!.toSignalProtocolAddress())
                    } else {
                        // payload can't be decrypted without a session
                        log(Log.INFO) { logSessionNotFound(peer) }
                        data
                    }
                    if (isNewMessage && decrypted != null) {
                        delegate?.onReceiveData(
                            data = decrypted,
                            messageID = packet.messageID,
                            transmissionMode = TransmissionMode.P2P(sender),
                        )
                    }
                }
            }

            MetadataType.REACH -> {
                forwardControllerLazy.value.wrapForwardPacket(
                    payload = null,
                    forwardPacket = packet,
                    propagationProfile = propagationProfile!!)
            }
        }
    }

    override fun sendDataWithTransmissionMode(
        data: ByteArray,
        transmissionMode: TransmissionMode
    ): Result<UUID> = runBlocking(scope.coroutineContext) {
        MessagePropagator(this@MessageManagerImpl, data, transmissionMode)()
    }

    // region TransactionsListener functions
    override fun transactionFinished(transaction: Transaction) {
        delegate?.onSend(transaction.transactionId)
        scope.launch { TransactionSuccessHandler(this@MessageManagerImpl, transaction)() }
    }

    override fun transactionError(
        transaction: Transaction,
        error: ZensazoException
    ) {
        delegate?.onFailToSend(
            messageID = transaction.transactionId,
            error = error,
        )
        scope.launch { TransactionFailureHandler(this@MessageManagerImpl, transaction)() }
    }

    override fun transactionProgress(transaction: Transaction, position: Int, of: Int) {
        delegate?.onProgressOfSend(
            messageID = transaction.transactionId,
            position = position,
            of = of,
        )
    }
    // endregion TransactionsListener functions

    // region LoggerFuns
    private fun logPropagation(pairs: List<Pair<ForwardPacket, ByteArray?>>, targetPeer: ZensazoPeer) =
        "propagate ${pairs.size} to ${targetPeer.nodeId}"

    private fun logIncomingPacket(packet: ForwardPacket) = "[Messaging] Incoming packet type: ${packet.metadataType}"

    private fun logSessionFound(peer: ZensazoPeer) = "Session found by ${peer.nodeId}"

    private fun logSessionNotFound(peer: ZensazoPeer) = "Session not found by ${peer.nodeId} payload not decrypted."

    private fun logIgnoredPacket(packet: ForwardPacket) =
        "Ignored incoming packet ${packet.messageID} track[${packet.tracking}]"

    private fun logIncomingMeshMessage(sender: UUID) = "Incoming mesh message from $sender"
    // endregion LoggerFuns
}
