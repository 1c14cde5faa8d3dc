/*
 * Implements the SDK's controller facade as a state holder. Each call either blocks the caller
 * with runBlocking and hands this manager to a coroutine object, or goes straight to
 * SessionManager or the logger. The state field holds a StartState, which checkNoStarted reads to
 * report a failed start. Dependencies come from the Injector component, so Injector.init must run
 * before a manager is built.
 */
package me.zensazo.internal

import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.zensazo.DeviceEvaluationCoroutine
import me.zensazo.FingerprintBuildCoroutine
import me.zensazo.FingerprintValidationCoroutine
import me.zensazo.InitCoroutine
import me.zensazo.SendDataCoroutine
import me.zensazo.StartSessionLambda
import me.zensazo.StartState
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.annotation.ZensazoScope
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.di.ZensazoController
import me.zensazo.di.Injector
import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.logger.enum_.LogType
import me.zensazo.session.manager.SessionManager

/**
 * Injected fields are filled when the manager is built, and again by checkNoStarted before a
 * start.
 */
class ZensazoManager: ZensazoController {

    @Inject internal lateinit var sessionManager: SessionManager
    @Inject internal lateinit var loggerManager: ZensazoLoggerManager
    /**
     * In this graph, this is the IO-dispatcher scope carrying a SupervisorJob and the logging
     * exception handler.
     */
    @Inject @ZensazoScope internal lateinit var scope: CoroutineScope

    internal var state: StartState = StartState.NoStarted
    internal var initialized = false
    internal var delegate: ZensazoDelegate? = null

    internal var userId: UUID? = null
    internal var apiKey: UUID? = null
    internal var logType: LogType = LogType.None
    internal var initializedSuccess: Boolean? = null
    internal var clientPropagationProfile: PropagationProfile? = null

    /**
     * If Injector has no component, nothing is injected, and reading any lateinit field throws
     * UninitializedPropertyAccessException.
     */
    init {
        // The fields are injected as soon as the manager is built, so calls made before init()
        // or after a stop find them set.
        Injector.getZensazoComponent()?.inject(this)
    }

    /**
     * Reports a failure to the delegate while a start or stop is pending or the SDK is already started,
     * otherwise injects the dependencies.
     */
    internal fun checkNoStarted() {
        // NoStarted and Stopped fall to the else branch, which injects again. In the other three
        // cases the delegate is told of the failure; with a null delegate, nothing is reported.
        when (state) {
            StartState.StartInProgress -> {
                val exception = ZensazoException.SessionErrorException("Zensazo starter in progress.")
                delegate?.onFailToStart(exception)
            }
            StartState.Started -> {
                val exception = ZensazoException.SessionErrorException("Zensazo already started.")
                delegate?.onFailToStart(exception)
            }
            StartState.StopInProgress -> {
                val exception = ZensazoException.SessionErrorException("Zensazo stop in progress.")
                delegate?.onFailToStart(exception)
            }
            else -> Injector.getZensazoComponent()?.inject(this)
        }
    }

    override fun init(zensazoApiKey: UUID, delegate: ZensazoDelegate?, logging: LogType) {
        // Blocks the calling thread until the init coroutine finishes on the IO dispatcher.
        runBlocking(Dispatchers.IO) {
            InitCoroutine(manager = this@ZensazoManager, logType = logging, delegate = delegate, apiKey = zensazoApiKey)()
        }
    }

    override fun start(userId: UUID?, propagationProfile: PropagationProfile) {
        runBlocking(Dispatchers.IO) {
            StartSessionLambda(manager = this@ZensazoManager, uuid = userId, profile = propagationProfile)()
        }
    }

    override fun isInitialized(): Boolean {
        return this.initialized
    }

    override fun isStarted(): Boolean = state == StartState.Started

    override fun stop() {
        // Stopping from NoStarted also ends in Stopped. If sessionManager.stop throws, state stays
        // StopInProgress, and checkNoStarted then reports a stop in progress.
        if (state != StartState.Stopped && state != StartState.StopInProgress) {
            state = StartState.StopInProgress
            sessionManager.stop()
            state = StartState.Stopped
        }
    }

    override fun establishSecureConnection(userId: UUID) {
        sessionManager.tryToConnectSecureDevice(userId)
    }

    override fun updateLicense() {
        sessionManager.updateLicense()
    }

    /**
     * Returns a failed Result instead of throwing when no current client exists.
     */
    override fun currentUserId() = runCatching {
        sessionManager
            .currentClient
            ?.uuid
            ?: throw ZensazoException.SessionErrorException("Initialize the SDK to create a session.")
    }

    override fun connectedPeers() = runCatching {
        sessionManager.connectedPeers()
    }

    override fun licenseExpirationDate() = runCatching {
        // A null expiration date becomes a failed Result holding a NullPointerException.
        sessionManager.licenseExpirationDate!!
    }

    /**
     * Runs in the ZensazoScope context while blocking the caller until done.
     */
    override fun fingerprint(userId: UUID) = runBlocking(scope.coroutineContext) {
        // Because the scope's context carries its SupervisorJob, this blocking coroutine runs as a
        // child of that job, on the IO dispatcher.
        FingerprintBuildCoroutine(manager = this@ZensazoManager, userId = userId)()
    }

    override fun isFingerprintValid(fingerprintData: ByteArray, userId: UUID) = runBlocking(scope.coroutineContext) {
        FingerprintValidationCoroutine(manager = this@ZensazoManager, fingerprintData = fingerprintData, userId = userId)()
    }

    override fun getCurrentLogFile(): File? = loggerManager.getLogFile()

    /**
     * Clears initialized and resets state to NoStarted after the session is destroyed, so a later
     * checkNoStarted injects again instead of reporting a failure.
     */
    override fun destroySession() {
        sessionManager.destroySession()
        this.initialized = false
        this.state = StartState.NoStarted
    }

    /**
     * This runBlocking has no dispatcher, so the send runs on the calling thread. getOrThrow
     * rethrows a failed Result to the caller.
     */
    override fun send(message: ByteArray, transmissionMode: TransmissionMode) = runBlocking {
        SendDataCoroutine(manager = this@ZensazoManager, data = message, transmissionMode = transmissionMode)()
    }.getOrThrow()

    /**
     * Uses the same scope context as fingerprint and returns what the evaluation coroutine yields.
     */
    override fun deviceEvaluation() = runBlocking(scope.coroutineContext) {
        DeviceEvaluationCoroutine(manager = this@ZensazoManager)()
    }
}
