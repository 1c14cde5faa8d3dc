/*
 * Declares the standalone-facing operations of the session module. These cover setup with an API
 * key and delegate, starting and stopping a session for a user under a propagation profile,
 * exchanging pre-key bundles, decrypting, checking fingerprints and sending data. Listener
 * properties are mutable so callers can attach or clear them, while the current client and license
 * expiry are read-only and nullable. Most fallible operations report through Kotlin Result rather
 * than by throwing.
 */
package me.zensazo.session.manager

import androidx.annotation.Keep
import androidx.annotation.Size

import java.util.Date
import java.util.UUID

import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.listener.ZensazoConnectivityListener
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.commons.listener.ZensazoInitializationListener
import me.zensazo.commons.listener.ZensazoTransmissionListener
import me.zensazo.commons.peer.DeviceCapabilitiesProfile
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.crypto.store.model.ZensazoClient

/**
 * Top of the module architecture, provides an interface for operations for a standalone usage
 */
@Keep
interface SessionManager {
    // region
    var sessionDelegate: ZensazoInitializationListener?
    var connectivityListener: ZensazoConnectivityListener?
    var transmissionListener: ZensazoTransmissionListener?
    val isSigning: Boolean
    val currentClient: ZensazoClient?
    val licenseExpirationDate: Date?
    // endregion

    fun updateLicense()

    fun checkPreconditions(sessionId: UUID?, zensazoApiKey: UUID?)

    // region session manager
    fun init(zensazoApiKey: UUID, delegate: ZensazoDelegate?): Result<Boolean>
    fun start(userId: UUID?, propagationProfile: PropagationProfile): Result<Boolean>
    fun stop()
    fun destroySession()
    fun buildPreKeyBundle(preKeySize: Int): List<String>
    fun savePreKeyBundleForUser(data: String, userId: UUID): Boolean
    fun decrypt(data: ByteArray, userId: UUID): Result<ByteArray>
    fun buildDisplayableFingerprintForUser(userId: UUID): Result<String>
    fun buildScannableFingerprintForUser(userId: UUID): Result<ByteArray>
    fun validateFingerprintForUser(data: ByteArray, userId: UUID): Result<Boolean>
    /**
     * The upper size bound is 35 × 4096 = 143360 bytes; the product is built as a Long because the
     * annotation's max attribute is a long.
     */
    fun sendDataWithTransmissionMode(@Size(max = (35).toLong() * 4096) data: ByteArray, transmissionMode: TransmissionMode): Result<UUID>
    fun canSendDirectMessage(userId: UUID): Result<Boolean>
    /**
     * Being suspend, this can only be called from a coroutine or another suspend function.
     */
    suspend fun deviceEvaluation(): Result<DeviceCapabilitiesProfile>
    fun tryToConnectSecureDevice(nodeID: UUID)
    fun archiveSession(theirUserID: UUID): Result<Boolean>
    fun connectedPeers(): List<UUID>
    // endregion
}
