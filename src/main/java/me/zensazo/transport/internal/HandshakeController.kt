/*
 * Runs one remote peer's handshake: it builds typed handshake messages, serializes them to JSON,
 * encrypts them and hands them to the presence manager as the metadata of payload-less
 * transactions. Incoming handshakes enter through manageHandshake, which validates them and passes
 * this controller to HandshakeResponseBuilder, then stores the returned reply as the in-progress
 * status and sends it. handshakeType, currentPeerInfo, handshakeStatus and remotePeer are shared,
 * mutable state read by the send listener, the response methods and the start methods. The status
 * becomes Succeeded once a SUCCESS_ACKNOWLEDGE has been sent or responseSuccessResponse runs, and
 * startKeyExchange only proceeds from that state.
 */
package me.zensazo.transport.internal

import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import me.zensazo.commons.BuildConfig
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.utils.Ascii85
import me.zensazo.commons.utils.ILogger
import me.zensazo.crypto.CryptoManager
import me.zensazo.transport.HandshakeResponseBuilder
import me.zensazo.transport.PresenceManager
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionsListener
import me.zensazo.transport.core.transaction.model.HandshakeType
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportInfo
import me.zensazo.transport.internal.model.BLEHandshake
import me.zensazo.transport.internal.model.PeerInfo
import me.zensazo.transport.internal.utils.DataUtil
import org.signal.libsignal.protocol.SignalProtocolAddress

/**
 * This class manages the progress of a handshake.
 */
@ExperimentalSerializationApi
internal class HandshakeController(
    private val presenceManager: PresenceManager,
    private val cryptoManager: CryptoManager,
    private val transportInfo: TransportInfo,
    internal var remotePeer: ZensazoPeer
) {
    /**
     * Anonymous ILogger with no overrides, so every log call here relies on the interface's own
     * default members.
     */
    internal val logger: ILogger = object : ILogger {}
    /**
     * Holds the type of the last handshake received; it stays START until manageHandshake first
     * runs, and startHandshakeToRemotePeer depends on that.
     */
    internal var handshakeType: HandshakeType = HandshakeType.START
    /**
     * Assigned in manageHandshake; startKeyExchange reads it, so that call must come after at
     * least one received handshake or the lateinit read throws.
     */
    private lateinit var currentPeerInfo: PeerInfo // Cached peer info for further requests
    // Set before the initial START handshake below is created, which reads it.
    private val secureEnabled: Boolean = true
    /**
     * Must be initialized before handshakeStatus below, because createHandshake copies it into
     * every message's id.
     */
    private val advertisingData: String = DataUtil.createAdvertisingData(
        asBytes(cryptoManager.getCurrentZensazoClient()!!.uuid)
    )
    /**
     * Starts as a pending START handshake, so construction requires remotePeer.nodeId to be
     * non-null and BuildConfig.SDK_VERSION to begin with an integer.
     */
    private var handshakeStatus: HandshakeStatus = HandshakeStatus.InProgress(
        createHandshake(handshakeType, PeerInfo(remotePeer.nodeId!!, majorVersion(BuildConfig.SDK_VERSION), 0))
    )

    /**
     * Shared by every transaction sent from this controller; it reacts to completion of whatever
     * handshake is currently stored in handshakeStatus.
     */
    private val handshakeTransactionListener = object : TransactionsListener {
        override fun transactionFinished(transaction: Transaction) {
            logger.log(Log.DEBUG) { "[Handshake] ID: ${transaction.transactionId} to ${transaction.remotePeer.nodeId}" }
            if (handshakeStatus is HandshakeStatus.InProgress) {
                // handshakeStatus is a var, so it cannot be smart cast and is cast explicitly;
                // this local handshakeType shadows the class field.
                val handshakeType = HandshakeType.fromInt(
                    (handshakeStatus as HandshakeStatus.InProgress).handshakeStatus.type
                )
                logger.log(Log.DEBUG) { "[Handshake] SENT [${handshakeType}] to ${transaction.remotePeer.nodeId}" }
                when (handshakeType) {
                    // Once the SUCCESS_ACKNOWLEDGE has been sent, the peer is reported as live.
                    HandshakeType.SUCCESS_ACKNOWLEDGE -> {
                        this@HandshakeController.presenceManager
                            .reportLivePeer(this@HandshakeController.transportInfo, remotePeer)
                        handshakeStatus = HandshakeStatus.Succeeded
                    }
                    else -> {}
                }
            }
        }

        override fun transactionProgress(transaction: Transaction, position: Int, of: Int) {
            // Integer percentage: position 3 of 8 gives 300 / 8 = 37.
            logger.log(Log.VERBOSE) { "Handshake transaction progress: $position of $of [${(position * 100) / of}]" }
        }

        override fun transactionError(transaction: Transaction, error: ZensazoException) {
            logger.log(Log.INFO) { "Handshake transaction error: ${transaction.transactionId}]" }
        }
    }

    override fun toString(): String {
        return "Device ID: $remotePeer, Current Step: $handshakeType"
    }

    /**
     * Prepares the data of the Handshake package and sends it. A KEY_EXCHANGE_RESPONSE handshake
     * is encrypted with the peer session, any other type with the metadata encryption.
     */
    private fun sendHandshake(handshake: BLEHandshake) {
        // Serialized before encryption, so the whole JSON handshake, including its type, is what
        // gets encrypted.
        val json = Json.encodeToString(BLEHandshake.serializer(), handshake)

        val payload = when (HandshakeType.fromInt(handshake.type)) {
            HandshakeType.KEY_EXCHANGE_RESPONSE -> {
                // KEY_EXCHANGE_RESPONSE should be encrypted in the KEY_EXCHANGE session
                cryptoManager.encrypt(json.toByteArray(), remotePeer.nodeId!!.toSignalProtocolAddress())!!
            }
            else -> {
                // Encrypt metadata by default, this is the first layer of encryption
                cryptoManager.encryptMetadata(json.toByteArray())
            }
        }
        // Create the transaction with the data and send it
        val transactionId = UUID.randomUUID()
        // The handshake travels as the metadata of a message with no payload; its listener is
        // set before the transaction is queued.
        presenceManager.dataToPeer(
            messageId = transactionId,
            metadata = payload,
            payload = null,
            transportInfo = transportInfo,
            peer = remotePeer,
            transactionListener = handshakeTransactionListener
        )
    }

    /**
     * Every message carries this device's advertising data as id and the current time as
     * timestamp, which the receiver checks against its own clock.
     */
    private fun createHandshake(type: HandshakeType, info: PeerInfo?): BLEHandshake {
        return when (type) {
            HandshakeType.KEY_EXCHANGE_RESPONSE -> {
                BLEHandshake(
                    type = HandshakeType.KEY_EXCHANGE_RESPONSE.value,
                    id = advertisingData, // Current device id
                    timestamp = System.currentTimeMillis(),
                )
            }
            HandshakeType.START -> {
                // START carries the first half of the hash and START_RESPONSE the second, so each
                // side proves the same safety number without sending the whole hash; it is null
                // when no safety number exists.
                val safetyNumberHash = safetyNumberHash(remotePeer.nodeId!!)
                BLEHandshake(
                    type = HandshakeType.START.value,
                    id = advertisingData, // Current device id
                    timestamp = System.currentTimeMillis(),
                    canAdvertise = secureEnabled,
                    fingerprintHash = safetyNumberHash?.firstHalf(),
                )
            }
            HandshakeType.START_RESPONSE -> {
                // Here the hash is keyed by the received info's uuid, so info must be non-null for
                // this type.
                val safetyNumberHash = safetyNumberHash(info!!.uuid)
                BLEHandshake(
                    type = HandshakeType.START_RESPONSE.value,
                    id = advertisingData,
                    timestamp = System.currentTimeMillis(),
                    canAdvertise = secureEnabled,
                    fingerprintHash = safetyNumberHash?.secondHalf(),
                )
            }
            HandshakeType.KEY_EXCHANGE -> {
                // If no bundle is created the field stays null, and responseKeyExchangeRequest on
                // the receiving side answers a null bundle with REJECT.
                val preKeyBundle = cryptoManager.createPreKeyBundle(1).firstOrNull()
                BLEHandshake(
                    type = HandshakeType.KEY_EXCHANGE.value,
                    id = advertisingData,
                    timestamp = System.currentTimeMillis(),
                    preKeyBundle = preKeyBundle?.let { Ascii85.encode(it) }
                )
            }
            HandshakeType.SUCCESS -> {
                BLEHandshake(
                    type = HandshakeType.SUCCESS.value,
                    id = advertisingData,
                    timestamp = System.currentTimeMillis(),
                )
            }
            HandshakeType.SUCCESS_ACKNOWLEDGE -> {
                BLEHandshake(
                    type = HandshakeType.SUCCESS_ACKNOWLEDGE.value,
                    id = advertisingData,
                    timestamp = System.currentTimeMillis(),
                )
            }
            else -> BLEHandshake(
                HandshakeType.REJECT.value,
                id = advertisingData,
                timestamp = System.currentTimeMillis(),
                canAdvertise = secureEnabled
            )
        }
    }

    /**
     * Hex SHA-256 of the identity safety number with the given peer; a missing safety number or an
     * unavailable algorithm gives null.
     */
    private fun safetyNumberHash(uuid: UUID): String? {
        val safetyNumber = cryptoManager.identitySafetyNumber(uuid.toSignalProtocolAddress())
            ?: return null

        return try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(safetyNumber.toByteArray())
            val digest = messageDigest.digest()
            val stringBuilder = StringBuilder()
            for (i in digest.indices) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving a zero-padded pair: byte 0x0a becomes "10a", then "0a". The 32 digest
                // bytes yield 64 characters.
                stringBuilder.append(
                    Integer.toString(
                        (digest[i].toInt() and 0xff) + 0x100, 16
                    ).substring(1)
                )
            }
            stringBuilder.toString()
        } catch (ex: NoSuchAlgorithmException) {
            null
        }
    }

    /**
     * Builds the response for a received handshake according to its type.
     */
    private fun createHandshakeResponse(
        transport: Transport,
        peerInfo: PeerInfo,
        handshake: BLEHandshake
    ): BLEHandshake? = HandshakeResponseBuilder(this, transport, peerInfo, handshake).createResponse()

    internal fun responseStartRequest(transport: Transport, info: PeerInfo, handshake: BLEHandshake): BLEHandshake {
        // Adopts the sender's uuid as the remote node id before any session lookup.
        remotePeer.nodeId = info.uuid
        val containsSession = cryptoManager.containsSession(info.uuid.toSignalProtocolAddress())
        // Three outcomes: no fingerprint or no session archives the session and answers without
        // marking the link secure; a matching first half marks it secure; a mismatch with an
        // existing session rejects.
        val response = if (handshake.fingerprintHash == null || !containsSession) {
            // Without a fingerprint or a known session, any previous session is discarded
            cryptoManager.archiveSession(info.uuid.toSignalProtocolAddress())
            createHandshake(HandshakeType.START_RESPONSE, info)
        } else if (safetyNumberHash(info.uuid)?.firstHalf() == handshake.fingerprintHash) {
            remotePeer.secureConnection = true
            createHandshake(HandshakeType.START_RESPONSE, info)
        } else {
            createHandshake(HandshakeType.REJECT, info)
        }
        // Runs for all three outcomes, including the rejection.
        transport.availablePeer(remotePeer)
        return response
    }

    internal fun responseStartResponse(transport: Transport, info: PeerInfo, handshake: BLEHandshake): BLEHandshake {
        // A matching second half marks the link secure; a mismatch is tolerated only when no
        // session exists, in which case the stale session is archived and SUCCESS still follows. A
        // missing fingerprint also leads to SUCCESS.
        if (handshake.fingerprintHash != null) {
            if (safetyNumberHash(info.uuid)?.secondHalf() == handshake.fingerprintHash) {
                remotePeer.secureConnection = true
                // Only this path reports the peer as available on the transport.
                transport.availablePeer(remotePeer)
                return createHandshake(HandshakeType.SUCCESS, info)
            }
            if (!cryptoManager.containsSession(info.uuid.toSignalProtocolAddress())) {
                cryptoManager.archiveSession(info.uuid.toSignalProtocolAddress())
            } else {
                return createHandshake(HandshakeType.REJECT, info)
            }
        }
        return createHandshake(HandshakeType.SUCCESS, info)
    }

    internal fun responseKeyExchangeRequest(info: PeerInfo, handshake: BLEHandshake): BLEHandshake {
        if (handshake.preKeyBundle != null) {
            // Exceptions from decoding, saving or building the reply are all caught, and control
            // falls through to the REJECT below.
            try {
                cryptoManager.saveZensazoPreKeyBundle(
                    Ascii85.decode(handshake.preKeyBundle),
                    info.uuid.toSignalProtocolAddress()
                )
                // The session is checked again after saving the bundle; only a session that now
                // exists marks the link secure.
                val type = if (cryptoManager.containsSession(info.uuid.toSignalProtocolAddress())) {
                    remotePeer.secureConnection = true
                    HandshakeType.KEY_EXCHANGE_RESPONSE
                } else {
                    HandshakeType.REJECT
                }
                return createHandshake(type, info)
            } catch (e: Exception) {
                // An invalid pre key bundle is answered with a rejection
            }
        }
        return createHandshake(HandshakeType.REJECT, info)
    }

    internal fun responseKeyExchangeResponse(info: PeerInfo): BLEHandshake {
        return createHandshake(HandshakeType.SUCCESS, info)
    }

    internal fun responseSuccessRequest(info: PeerInfo): BLEHandshake {
        return createHandshake(HandshakeType.SUCCESS_ACKNOWLEDGE, info)
    }

    /**
     * Returns null so manageHandshake stores and sends nothing after this final step.
     */
    internal fun responseSuccessResponse(): BLEHandshake? {
        presenceManager.reportLivePeer(transportInfo, remotePeer)
        handshakeStatus = HandshakeStatus.Succeeded
        return null
    }

    /**
     * Returns null so no reply is sent to a rejection.
     */
    internal fun responseRejectRequest(): BLEHandshake? {
        presenceManager.disconnectPeer(transportInfo, remotePeer)
        return null
    }

    internal fun createRejectResponse(info: PeerInfo): BLEHandshake {
        presenceManager.disconnectPeer(transportInfo, remotePeer)
        return createHandshake(HandshakeType.REJECT, info)
    }

    fun startHandshakeToRemotePeer() {
        // While no handshake has been received, the stored START message is resent; otherwise a
        // REJECT is sent without being stored in handshakeStatus.
        val newHandshake = if (handshakeType == HandshakeType.START) {
            handshakeStatus
        } else {
            logger.log(Log.ERROR) { "Handshake already started current status[$handshakeType]" }
            val newHandshake = createHandshake(
                type = HandshakeType.REJECT,
                info = PeerInfo(remotePeer.nodeId!!, majorVersion(BuildConfig.SDK_VERSION), 0)
            )
            HandshakeStatus.InProgress(newHandshake)
        }
        sendHandshake((newHandshake as HandshakeStatus.InProgress).handshakeStatus)
    }

    fun startKeyExchange() {
        // A key exchange is refused while any handshake is still pending and only begins after the
        // previous exchange succeeded.
        when(handshakeStatus) {
            is HandshakeStatus.InProgress -> {
                logger.log(Log.ERROR) {"Cannot send key exchange handshake ${(handshakeStatus as HandshakeStatus.InProgress).handshakeStatus}"}
            }
            is HandshakeStatus.Succeeded -> {
                val newKeyExchangeHandshake = createHandshake(
                    type = HandshakeType.KEY_EXCHANGE,
                    info = currentPeerInfo
                )
                // Stored before sending so the listener sees KEY_EXCHANGE as the pending type when
                // the transaction finishes.
                handshakeStatus = HandshakeStatus.InProgress(newKeyExchangeHandshake)
                logger.log(Log.DEBUG) { "Start send key exchange ${(handshakeStatus as HandshakeStatus.InProgress).handshakeStatus}" }
                sendHandshake(newKeyExchangeHandshake)
            }
        }
    }

    /**
     * Handles a handshake received from the remote peer and sends the corresponding response.
     */
    fun manageHandshake(transport: Transport, handshake: BLEHandshake, peerInfo: PeerInfo) {
        // Recorded before validation, so even an invalid or rejected handshake updates
        // handshakeType and currentPeerInfo.
        handshakeType = HandshakeType.fromInt(handshake.type)
        currentPeerInfo = peerInfo

        // A received REJECT disconnects through the transport and sends no reply.
        if (handshakeType == HandshakeType.REJECT) {
            logger.log(Log.ERROR) { "Handshake interrupted status: $handshakeType" }
            transport.disconnect(remotePeer)
            return
        }
        val validHandshake = try {
            when {
                // Timestamps more than 30000 ms ahead of the local clock are refused: with a local
                // time of 1000000, 1030000 passes and 1030001 fails. Older timestamps are not
                // checked.
                handshake.timestamp > (System.currentTimeMillis() + 30000) -> false
                // A peer whose major version is lower than the local one fails: local "2.1.0"
                // gives 2, so a peer reporting 1 is refused and 2 or 3 is accepted.
                peerInfo.majorSDKVersion < majorVersion(BuildConfig.SDK_VERSION) -> false
                else -> remotePeer.nodeId == peerInfo.uuid
            }
        } catch (ex: Exception) {
            // Any exception during these checks, such as a version string that does not start with
            // a number, counts as invalid.
            false
        }

        if (validHandshake) {
            // Creates a handshake response and sends it
            createHandshakeResponse(transport, peerInfo, handshake)?.let {
                handshakeStatus = HandshakeStatus.InProgress(handshakeStatus = it)
                sendHandshake(it)
            }
        } else {
            // An invalid handshake both disconnects the peer and answers it with REJECT.
            presenceManager.disconnectPeer(transportInfo, remotePeer)
            sendHandshake(createHandshake(type = HandshakeType.REJECT, info = peerInfo))
        }
    }

    fun isHandshakeSuccessful(): Boolean = handshakeStatus is HandshakeStatus.Succeeded

    companion object {
        private fun String.firstHalf(): String? {
            return let {
                // For a 64-character hex hash this takes the first 32 characters; for an odd
                // length such as 5, (5 + 1) / 2 = 3 gives the first three characters.
                val endIndex = if (it.length % 2 == 0) it.length / 2 else ceil(((it.length + 1) / 2).toDouble()).toInt()
                it.substring(0..endIndex - 1)
            }
        }

        private fun String.secondHalf(): String {
            // For 64 characters this starts at index 32; for length 5, floor(2.5) = 2, so the last
            // three characters are returned and the middle one overlaps with firstHalf.
            val startIndex = if (length % 2 == 0) length / 2 else floor(length.toDouble() / 2).toInt()
            return substring(startIndex)
        }
    }
}

/**
 * Every peer maps to device id 1, with the UUID's string form as the address name.
 */
fun UUID.toSignalProtocolAddress(): SignalProtocolAddress = SignalProtocolAddress(this.toString(), 1)

// 16-byte big-endian form of the UUID: most significant bits first, then least significant bits.
private fun asBytes(uuid: UUID): ByteArray {
    // Sixteen bytes exactly fit the two eight-byte longs written below.
    val buffer = ByteBuffer.wrap(ByteArray(16))
    buffer.putLong(uuid.mostSignificantBits)
    buffer.putLong(uuid.leastSignificantBits)
    return buffer.array()
}

// Leading number of a dotted version string, e.g. "2.1.0" -> 2.
private fun majorVersion(version: String): Int = version.split(".")[0].toInt()
