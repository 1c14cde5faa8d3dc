/*
 * Implements CryptoManager by passing each call to one of five injected collaborators. Signal
 * protocol work goes to signalCryptoService, while credential, client, license and API key calls
 * go to zensazoSessionStore. Mesh message calls go to meshStore, and counter calls go to
 * analyticsStore. Most methods forward in one line and add no logic of their own. The metadata
 * methods are the exception: they read the stored license's aes key from the session store and
 * hand it to AES256. Only clearAll uses databaseWrapper, and it wipes every store in turn.
 */
package me.zensazo.crypto.internal

import java.util.UUID
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.database.ZensazoDatabaseWrapper
import me.zensazo.crypto.database.model.MeshDatabase
import me.zensazo.crypto.service.AnalyticsStore
import me.zensazo.crypto.service.MeshStore
import me.zensazo.crypto.service.SignalCryptoService
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.crypto.utils.AES256
import org.signal.libsignal.protocol.SignalProtocolAddress

internal class CryptoManagerImpl(
    private val signalCryptoService: SignalCryptoService,
    private val zensazoSessionStore: ZensazoSessionStore,
    private val databaseWrapper: ZensazoDatabaseWrapper,
    private val analyticsStore: AnalyticsStore,
    private val meshStore: MeshStore
) : CryptoManager {

    /**
     * The getter reads from signalCryptoService on every access, and a null value is passed
     * through unchanged.
     */
    override val publicKeyEncoded64: String?
        get() = signalCryptoService.publicKeyEncoded64

    override fun saveZensazoPreKeyBundle(
        preKeyBundle: ByteArray,
        address: SignalProtocolAddress
    ) = signalCryptoService.saveZensazoPreKeyBundle(
        preKeyBundle,
        address
    )

    override fun createPreKeyBundle(batchSize: Int) = signalCryptoService.createPreKeyBundle(batchSize)

    override fun identitySafetyNumber(address: SignalProtocolAddress) = signalCryptoService.identitySafetyNumber(address)

    override fun displayedFingerprint(address: SignalProtocolAddress) = signalCryptoService.displayedFingerprint(address)

    override fun scannedFingerprint(address: SignalProtocolAddress) = signalCryptoService.scannedFingerprint(address)

    override fun containsSession(address: SignalProtocolAddress) = signalCryptoService.containsSession(address)

    override fun trustIdentityVerifiedSafetyNumber(
        safetyNumber: ByteArray,
        address: SignalProtocolAddress
    ) = signalCryptoService.trustIdentityVerifiedSafetyNumber(safetyNumber, address)

    override fun encrypt(data: ByteArray, address: SignalProtocolAddress) = signalCryptoService.encrypt(data, address)

    override fun decrypt(data: ByteArray, address: SignalProtocolAddress) = signalCryptoService.decrypt(data, address)

    /**
     * This method and the client, license and API key methods below all forward to
     * zensazoSessionStore, which keeps the values in a SecureDataStore.
     */
    override fun getCurrentServiceCredential() = zensazoSessionStore.getCurrentRequestCredential()

    override fun saveServiceCredential(token: String, timestamp: String) = zensazoSessionStore.saveRequestCredential(
        token,
        timestamp
    )

    override fun getCurrentZensazoClient() = zensazoSessionStore.getCurrentZensazoClient()

    override fun saveZensazoClient(zensazoClient: ZensazoClient) = zensazoSessionStore.saveZensazoClient(zensazoClient)

    override fun saveZensazoLicense(zensazoLicense: ZensazoLicense) = zensazoSessionStore.saveZensazoLicense(zensazoLicense)

    /**
     * This overload delegates to the one-argument version, so licenseId and issueDate are accepted
     * but not stored anywhere.
     */
    override fun saveZensazoLicense(licenseId: String, license: ZensazoLicense, issueDate: String) =
        saveZensazoLicense(license)

    override fun getCurrentZensazoLicense() = zensazoSessionStore.getCurrentZensazoLicense()

    override fun saveZensazoApiKey(zensazoApiKey: UUID) = zensazoSessionStore.saveApiKey(zensazoApiKey)

    override fun getZensazoApiKey() = zensazoSessionStore.getApiKey()

    override fun saveMeshMessage(message: MeshDatabase) = meshStore.storeMeshMessage(message)

    override fun getMeshMessage(messageId: String) = meshStore.getMeshMessage(messageId)

    override fun updateMeshMessage(message: MeshDatabase) = meshStore.updateMeshMessage(message)

    override fun getMeshMessages() = meshStore.getAllMeshStored()

    override fun getMeshMessagesForUser(userId: String) = meshStore.getMeshMessagesForUserId(userId)

    /**
     * The mesh store takes the message id as a String, so the UUID is converted with toString
     * before the delete.
     */
    override fun deleteMeshMessage(messageId: UUID) = meshStore.deleteMeshMessage(messageId.toString())

    override fun deleteMeshList(meshMessageList: List<String>) = meshStore.deleteMeshList(meshMessageList)

    override fun deleteAllMeshMessages() = meshStore.deleteAllMeshMessages()

    override fun addDirectMessageReceived() = analyticsStore.addNewDirectReceived()

    override fun addDirectMessageSent() = analyticsStore.addNewDirectSent()

    override fun addMeshMessageReceived() = analyticsStore.addNewMeshReceived()

    override fun addMeshMessageSent() = analyticsStore.addNewMeshSent()

    override fun addBroadcastMessageReceived() = analyticsStore.addNewBroadcastReceived()

    override fun addBroadcastMessageSent() = analyticsStore.addNewBroadcastSent()

    override fun getAnalytics() = analyticsStore.getAnalyticsData()

    override fun getAnalyticsByDate(date: Long) = analyticsStore.getAnalyticsByDate(date)

    override fun deleteAnalytics() = analyticsStore.deleteAnalyticsData()

    /**
     * The steps run one after another: Signal state, then analytics, then secure session data,
     * then every database table. If one call throws, the stores after it are left untouched.
     */
    override suspend fun clearAll() {
        this.signalCryptoService.clearAll()
        this.analyticsStore.deleteAnalyticsData()
        this.zensazoSessionStore.clearAllData()
        this.databaseWrapper.database.clearAllTables()
    }

    /**
     * Behaves the same as clearAll; there is no separate teardown that touches only the session.
     */
    override suspend fun destroySession() = clearAll()

    override fun encryptMetadata(metadata: ByteArray): ByteArray {
        // The !! throws NullPointerException when no license has been saved, so a license must be
        // stored before any metadata call.
        val cryptoKey = this.getCurrentZensazoLicense()!!.aes
        return AES256.aesEncrypt(metadata, cryptoKey)
    }

    override fun decryptMetadata(metadataEncrypted: ByteArray): ByteArray {
        // This reads the key from the current license at call time, so data encrypted under an
        // earlier license's key will not be recovered with a different one.
        val cryptoKey = this.getCurrentZensazoLicense()!!.aes
        return AES256.aesDecrypt(metadataEncrypted, cryptoKey)
    }

    override fun generateKeys() {
        signalCryptoService.generateKeys()
    }

    override fun removeKeys() {
        signalCryptoService.removeKeys()
    }

    override fun archiveSession(theirUserID: SignalProtocolAddress): Boolean {
        return signalCryptoService.archiveSession(theirUserID)
    }
}
