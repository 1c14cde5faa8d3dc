/*
 * Implements the SDK session on top of the crypto, license, transport, message and analytics
 * managers it is given. init checks the API key against the manifest and any stored key, saves it,
 * and starts analytics. start must come after init because it reads the key that init stored; it
 * then validates the license and turns on transmission once a stored client exists. Failures come
 * back as Result values, and in start they are also reported to sessionDelegate. stop,
 * destroySession and the secure connection hand this instance to task objects and block the caller
 * until those tasks finish, while updateLicense launches its task and returns at once.
 */
package me.zensazo.session.internal

import android.content.Context
import android.util.Log
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import me.zensazo.analytics.AnalyticsManager
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.exception.parseThrowableToJson
import me.zensazo.commons.listener.ZensazoConnectivityListener
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.commons.listener.ZensazoInitializationListener
import me.zensazo.commons.listener.ZensazoTransmissionListener
import me.zensazo.commons.peer.DeviceCapabilitiesProfile
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.commons.utils.Ascii85
import me.zensazo.commons.utils.BluetoothUtils
import me.zensazo.commons.utils.LicenseUtils
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.license.LicenseManager
import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.mesh.MessageManager
import me.zensazo.session.ApiKeyMismatchMessage
import me.zensazo.session.DeviceEvaluationLambda
import me.zensazo.session.InitSuccessLog
import me.zensazo.session.LicenseValidationTask
import me.zensazo.session.MissingApiKeyMessage
import me.zensazo.session.SecureConnectionTask
import me.zensazo.session.StartedLog
import me.zensazo.session.StartupErrorLog
import me.zensazo.session.StopSessionJob
import me.zensazo.session.StopZensazoAction
import me.zensazo.session.di.SessionManagerInjector
import me.zensazo.session.manager.SessionManager
import me.zensazo.transport.TransportManager
import me.zensazo.transport.core.transporter.Transport
import org.signal.libsignal.protocol.SignalProtocolAddress

class SessionManagerImpl(
    private val context: Context,
    internal val cryptoManager: CryptoManager,
    internal val licenseManager: LicenseManager,
    internal val transportManager: TransportManager,
    private val messageManager: MessageManager,
    internal val analyticsManager: AnalyticsManager,
    private val logger: ZensazoLoggerManager,
    private val scope: CoroutineScope
) : SessionManager {

    /**
     * Set only by init, from the value read back out of the crypto store. Reading it before init
     * throws UninitializedPropertyAccessException, which start's runCatching turns into a failed
     * Result.
     */
    internal lateinit var zensazoApiKey: UUID
    /**
     * Becomes true in start once a client is found, just before transmission starts. This class
     * resets it only when start throws.
     */
    internal var signing = false

    override var sessionDelegate: ZensazoInitializationListener? = null
    override var transmissionListener: ZensazoTransmissionListener? = null
        set(value) {
            // The listener is forwarded to the message manager before it is stored, so assigning
            // null also detaches it there.
            messageManager.delegate = value
            field = value
        }
    override var connectivityListener: ZensazoConnectivityListener? = null

    override val isSigning: Boolean
        get() = signing

    /**
     * This value and the license expiration date below are fetched from their managers on every
     * read; nothing is cached here.
     */
    override val currentClient: ZensazoClient? get() = cryptoManager.getCurrentZensazoClient()

    override val licenseExpirationDate: Date? get() = licenseManager.expirationDate

    override fun updateLicense() {
        // Returns at once and the validation task runs later on the scope, unlike stop and
        // destroySession, which block.
        scope.launch { LicenseValidationTask(this@SessionManagerImpl)() }
    }

    /**
     * The description lambda is invoked on every call, whatever the severity, so the text is
     * always built.
     */
    internal fun logSessionEvent(severity: Int, payload: String? = null, description: () -> String) {
        logger.log(
            severity,
            ZensazoModule.Session,
            description(),
            payload
        )
    }

    /**
     * The manifest checks run outside runCatching, so a missing or differing manifest key throws
     * without calling destroySession. Only the stored-key and stored-client checks, or errors
     * while reading them, lead to destroySession before the exception is rethrown.
     */
    override fun checkPreconditions(sessionId: UUID?, zensazoApiKey: UUID?) {
        // A null key skips the manifest comparison, but init and start always pass a non-null key.
        zensazoApiKey?.let {
            val manifestApiKey = LicenseUtils.retrieveApiKeyFromAndroidManifest(context)
            if (manifestApiKey.isNullOrEmpty()) {
                logSessionEvent(Log.WARN, description = MissingApiKeyMessage)
                throw ZensazoException.InvalidAPIKeyFormatException(
                    "Provide a valid API KEY on " +
                            "AndroidManifest metadata name 'com.zensazo.sdk.API_KEY'"
                )
            }
            // UUID.toString yields lowercase hex, so the case-insensitive comparison still matches
            // a manifest key written in uppercase.
            if (!zensazoApiKey.toString().equals(manifestApiKey, true)) {
                logSessionEvent(Log.WARN) { "API KEY in AndroidManifest differs from the one given to init" }
                throw ZensazoException.InvalidAPIKeyFormatException(
                    "API KEY provided maybe same in AndroidManifest and Zensazo.init method"
                )
            }
        }

        BluetoothUtils.bluetoothDeviceCompatibility(context)

        runCatching {
            val previousApiKey = cryptoManager.getZensazoApiKey()
            // Example: the stored key is A and init is called with B. The check throws here,
            // destroySession runs, and init returns a failure before B is saved. With no stored
            // key this check is skipped.
            if (previousApiKey != null &&
                zensazoApiKey != null &&
                zensazoApiKey != previousApiKey
            ) {
                logSessionEvent(Log.WARN, description = ApiKeyMismatchMessage)
                throw ZensazoException.SessionErrorException(
                    "API KEY is not equal to the previous session, zensazo will delete all" +
                            " storage from the previous session."
                )
            }

            // init passes a null sessionId, so this check only applies in start, where a userId
            // different from the stored client's uuid triggers destroySession.
            val zensazoClient = cryptoManager.getCurrentZensazoClient()
            if (zensazoClient != null &&
                sessionId != null &&
                !zensazoClient.uuid.toString().equals(sessionId.toString(), true)
            ) {
                logSessionEvent(Log.WARN) { "ID differs from the previous session" }
                throw ZensazoException.SessionErrorException(
                    "ID is not equal to the previous session, zensazo will delete all storage" +
                            " from the previous session."
                )
            }
        }.onFailure {
            logSessionEvent(Log.WARN, it.parseThrowableToJson()) { "Session preconditions failed" }
            // destroySession blocks until its job finishes, and then getOrThrow rethrows the
            // original exception to init or start.
            destroySession()
        }.getOrThrow()
    }

    /**
     * Each step runs only if the previous one succeeded. Any throw, including a null read-back at
     * the !!, becomes Result.failure and leaves the later steps undone.
     */
    override fun init(zensazoApiKey: UUID, delegate: ZensazoDelegate?): Result<Boolean> {
        return runCatching {
            checkPreconditions(null, zensazoApiKey)
            cryptoManager.saveZensazoApiKey(zensazoApiKey)
            // The key is taken back from the store rather than from the argument, so the property
            // holds exactly what later precondition checks compare against.
            this.zensazoApiKey = cryptoManager.getZensazoApiKey()!!
            analyticsManager.initAnalyticsWorker(20, TimeUnit.HOURS)
            logSessionEvent(Log.INFO, description = InitSuccessLog(this.zensazoApiKey))
            true
        }
    }

    /**
     * Returns success(true) when transmission started, success(false) when no client is stored,
     * and a failure for any thrown exception.
     */
    override fun start(userId: UUID?, propagationProfile: PropagationProfile): Result<Boolean> {
        val result = runCatching {
            checkPreconditions(userId, zensazoApiKey)

            // A license failure is logged here and rethrown by getOrThrow, so the transmission
            // setup below is skipped and the failure block handles it.
            licenseManager.validateLicense(userId, zensazoApiKey)
                .onSuccess { expDate ->
                    logSessionEvent(Log.INFO) { "License valid until $expDate" }
                }.onFailure {
                    logSessionEvent(Log.WARN, it.parseThrowableToJson()) { "License validation failed" }
                }.getOrThrow()

            // Applied before the client check, so the profile stays set even when start returns
            // false.
            messageManager.propagationProfile = propagationProfile

            val client = cryptoManager.getCurrentZensazoClient()
            if (client != null) {
                signing = true
                // The component is built before transmission starts and is cleared again if
                // anything later in this block throws.
                SessionManagerInjector.init()
                transportManager.peerObserver(connectivityListener)
                transportManager.startTransmission(
                    zensazoApiKey,
                    client.uuid
                )

                logSessionEvent(Log.INFO, description = StartedLog(this, client))
                sessionDelegate?.onStarted(client.uuid)

                true
            } else {
                // This branch yields success(false), so the failure handling below does not run:
                // signing is not touched and the component is not cleared, although the delegate
                // is still told that start failed.
                logSessionEvent(Log.ERROR) { "Failed to retrieve the client for user $userId" }
                sessionDelegate?.onFailToStart(
                    ZensazoException.SessionErrorException("You need to init the Zensazo's SDK")
                )
                false
            }
        }
        // Runs on any throw, whether it came from the preconditions, the license or transmission:
        // signing is cleared and the component is dropped.
        if (result.isFailure) {
            signing = false
            SessionManagerInjector.cleanInjector()
            // isFailure guarantees that exceptionOrNull is non-null here.
            val exception = result.exceptionOrNull()!!
            logSessionEvent(Log.ERROR, exception.parseThrowableToJson(), StartupErrorLog(exception))
            // Non-Zensazo exceptions are wrapped for the delegate, but the returned Result still
            // holds the original exception.
            if (exception is ZensazoException) {
                sessionDelegate?.onFailToStart(exception)
            } else {
                sessionDelegate?.onFailToStart(
                    ZensazoException.SessionErrorException(
                        "An error occurred when trying to start the Zensazo's SDK [" +
                                "${exception.message ?: exception.localizedMessage}]"
                    )
                )
            }
        }
        return result
    }

    override fun stop() {
        // Blocks the caller until transmission has stopped and the delegate has been told.
        runBlocking(scope.coroutineContext) { StopZensazoAction(this@SessionManagerImpl)() }
    }

    override fun destroySession() {
        // Transmission is stopped before the analytics worker and every store are cleared.
        runBlocking(scope.coroutineContext) { StopSessionJob(this@SessionManagerImpl)() }
    }

    /**
     * Each byte array from createPreKeyBundle is Ascii85-encoded on its own, keeping its order.
     * The list length is whatever the crypto manager returns for preKeySize.
     */
    override fun buildPreKeyBundle(preKeySize: Int): List<String> =
        cryptoManager.createPreKeyBundle(preKeySize).map {
            Ascii85.encode(it)
        }

    override fun savePreKeyBundleForUser(data: String, userId: UUID): Boolean {
        // Any exception, whether from decoding malformed text or from storing, is swallowed and
        // reported only as false.
        return try {
            val decodedBundle = Ascii85.decode(data)
            // Every peer is addressed with device id 1, here and in each crypto call below.
            cryptoManager.saveZensazoPreKeyBundle(decodedBundle, SignalProtocolAddress(userId.toString(), 1))
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun decrypt(data: ByteArray, userId: UUID): Result<ByteArray> {
        return try {
            // A null from decrypt fails the !! and, like any other exception, is wrapped in
            // UnknownException.
            val rawData = cryptoManager.decrypt(data, SignalProtocolAddress(userId.toString(), 1))!!
            Result.success(rawData)
        } catch (e: Exception) {
            Result.failure(ZensazoException.UnknownException(e))
        }
    }

    /**
     * runCatching catches Throwable, so the IllegalAccessError (an Error, not an Exception) thrown
     * for a null fingerprint still becomes a failed Result.
     */
    override fun buildDisplayableFingerprintForUser(userId: UUID): Result<String> = runCatching {
        cryptoManager.displayedFingerprint(SignalProtocolAddress(userId.toString(), 1))
            ?: throw IllegalAccessError("Failed to build fingerprint for that id $userId")
    }

    override fun buildScannableFingerprintForUser(userId: UUID): Result<ByteArray> = runCatching {
        cryptoManager.scannedFingerprint(SignalProtocolAddress(userId.toString(), 1))
            ?: throw IllegalAccessError("Failed to build fingerprint for that id $userId")
    }

    /**
     * A false from the trust check becomes a failure, so a successful Result always holds true.
     */
    override fun validateFingerprintForUser(data: ByteArray, userId: UUID): Result<Boolean> = runCatching {
        if (cryptoManager.trustIdentityVerifiedSafetyNumber(data, SignalProtocolAddress(userId.toString(), 1))) {
            true
        } else {
            throw Exception("Failed to validate fingerprint for user $userId")
        }
    }

    override fun sendDataWithTransmissionMode(
        data: ByteArray,
        transmissionMode: TransmissionMode
    ) = messageManager.sendDataWithTransmissionMode(data, transmissionMode)

    /**
     * Success holds whether a crypto session with that user already exists; only a thrown
     * exception produces a failure.
     */
    override fun canSendDirectMessage(userId: UUID): Result<Boolean> = runCatching {
        cryptoManager.containsSession(SignalProtocolAddress(userId.toString(), 1))
    }

    /**
     * Every path resumes the continuation exactly once. Because transportStatus returns its Result
     * directly, the resume happens inside the block and the coroutine does not actually suspend.
     */
    override suspend fun deviceEvaluation(): Result<DeviceCapabilitiesProfile> =
        suspendCancellableCoroutine { continuation ->
            transportManager.transportStatus().onSuccess { transports ->
                // The first enabled transport answers, once; with none the evaluation fails.
                val info = transports.firstOrNull { it.enabled }
                if (info != null) {
                    logSessionEvent(Log.INFO, description = DeviceEvaluationLambda(info))
                    continuation.resume(Result.success(info.deviceCapabilitiesInfo))
                } else {
                    logSessionEvent(Log.WARN) { "Device evaluation failed" }
                    continuation.resume(Result.failure(Exception("Failed to get Device Evaluation")))
                }
            }.onFailure { continuation.resume(Result.failure(it)) }
        }

    override fun tryToConnectSecureDevice(nodeID: UUID) {
        // Blocks the caller until the secure connection task for nodeID completes.
        runBlocking(scope.coroutineContext) { SecureConnectionTask(this@SessionManagerImpl, nodeID)() }
    }

    override fun archiveSession(theirUserID: UUID): Result<Boolean> = runCatching {
        cryptoManager.archiveSession(SignalProtocolAddress(theirUserID.toString(), 1))
    }

    /**
     * Unlike the other lookups, this is not wrapped in a Result: a failed transport status or an
     * empty list throws. Only the first transport is read, enabled or not, and peers with a null
     * nodeId are dropped.
     */
    override fun connectedPeers(): List<UUID> =
        transportManager.transportStatus().getOrThrow().first().connected.mapNotNull {
            it.nodeId
        }
}
