/*
 * Wraps an injected controller behind four public interfaces, forwarding each call to it. The
 * object keeps the init arguments in apiConfig and rebuilds the injected graph around session
 * changes: destroySession, and stop when started, release the component and inject again, while
 * start re-runs injection and then reinitializes the controller from apiConfig if it reports not
 * initialized. If init never ran and the controller is not initialized at start, reading apiConfig
 * throws UninitializedPropertyAccessException.
 */
package me.zensazo

import android.content.Context
import androidx.annotation.Size
import java.util.UUID
import javax.inject.Inject
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.di.ZensazoController
import me.zensazo.di.Injector
import me.zensazo.logger.enum_.LogType

/**
 * Public entry point; every call is forwarded to zensazoController, which is injected when the
 * object is constructed.
 */
class Zensazo(
    private val context: Context
) : ZensazoInitialization, ZensazoTransmission, ZensazoDeviceCapabilities, ZensazoSession {

    override fun isInitialized(): Boolean = zensazoController.isInitialized()

    override fun isStarted(): Boolean = zensazoController.isStarted()

    /**
     * Set only by init; start reads it to reinitialize the controller after reinjection.
     */
    private lateinit var apiConfig: APIConfig

    @Inject
    internal lateinit var zensazoController: ZensazoController

    init {
        // Injecting here means zensazoController is set before any method runs; otherwise
        // lateinit access throws.
        injectDependencies()
    }

    internal fun injectDependencies() {
        Injector.init(context)
        // If the component is null, injection is skipped and zensazoController stays unset.
        Injector.getZensazoComponent()?.inject(this)
    }

    override fun init(
        zensazoApiKey: UUID,
        delegate: ZensazoDelegate?,
        logging: LogType
    ) {
        apiConfig = APIConfig(zensazoApiKey, delegate, logging)

        zensazoController.init(
            apiConfig.zensazoApiKey,
            apiConfig.delegate,
            apiConfig.logging
        )
    }

    /**
     * The session is destroyed on the current controller before its component is released, so the
     * call reaches the controller that owns it.
     */
    override fun destroySession() {
        zensazoController.destroySession()

        // Release the dagger objects from memory.
        Injector.releaseZensazoComponent()

        // Inject new context tied dependencies.
        injectDependencies()
    }

    override fun stop() {
        // Does nothing when not started, so a second stop neither calls the controller nor
        // releases and reinjects again.
        if (isStarted()) {
            zensazoController.stop()

            // Release the dagger objects from memory.
            Injector.releaseZensazoComponent()

            // Inject new context tied dependencies.
            injectDependencies()
        }
    }

    override fun start(userId: UUID?, propagationProfile: PropagationProfile) {
        // Injection runs first, so the controller checked below can come from a newly built
        // component.
        injectDependencies()

        // Reinitializes with the saved arguments only when the controller reports it is not yet
        // initialized.
        if (!zensazoController.isInitialized()) {
            zensazoController.init(
                apiConfig.zensazoApiKey,
                apiConfig.delegate,
                apiConfig.logging
            )
        }

        zensazoController.start(userId, propagationProfile)
    }

    override fun establishSecureConnection(userId: UUID) {
        zensazoController.establishSecureConnection(userId)
    }

    override fun updateLicense() {
        zensazoController.updateLicense()
    }

    override fun currentUserId() = zensazoController.currentUserId()

    override fun connectedPeers() = zensazoController.connectedPeers()

    override fun licenseExpirationDate() = zensazoController.licenseExpirationDate()

    override fun fingerprint(userId: UUID) = zensazoController.fingerprint(userId)

    override fun isFingerprintValid(
        fingerprintData: ByteArray,
        userId: UUID
    ) = zensazoController.isFingerprintValid(fingerprintData, userId)

    override fun getCurrentLogFile() = zensazoController.getCurrentLogFile()

    override fun send(
        @Size(max = 143360L)
        message: ByteArray,
        transmissionMode: TransmissionMode
    ) = zensazoController.send(message, transmissionMode)

    override fun deviceEvaluation() = zensazoController.deviceEvaluation()
}
