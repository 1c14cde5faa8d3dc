package me.zensazo.crypto

import java.util.UUID
import me.zensazo.crypto.database.model.AnalyticsDatabase
import me.zensazo.crypto.database.model.MeshDatabase
import me.zensazo.crypto.store.model.ServiceCredential
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import org.signal.libsignal.protocol.SignalProtocolAddress

/**
 * Signal sessions, the session's secure records, the mesh queue and the message counters of the
 * SDK.
 */
interface CryptoManager {
    /** Base64 of the device's identity public key, or null before the keys are generated. */
    val publicKeyEncoded64: String?

    fun generateKeys()
    fun removeKeys()
    fun createPreKeyBundle(batchSize: Int): List<ByteArray>
    fun saveZensazoPreKeyBundle(preKeyBundle: ByteArray, address: SignalProtocolAddress)
    fun containsSession(address: SignalProtocolAddress): Boolean
    fun archiveSession(theirUserID: SignalProtocolAddress): Boolean
    fun identitySafetyNumber(address: SignalProtocolAddress): String?
    fun displayedFingerprint(address: SignalProtocolAddress): String?
    fun scannedFingerprint(address: SignalProtocolAddress): ByteArray?
    fun trustIdentityVerifiedSafetyNumber(safetyNumber: ByteArray, address: SignalProtocolAddress): Boolean
    fun encrypt(data: ByteArray, address: SignalProtocolAddress): ByteArray?
    fun decrypt(data: ByteArray, address: SignalProtocolAddress): ByteArray?
    fun encryptMetadata(metadata: ByteArray): ByteArray
    fun decryptMetadata(metadataEncrypted: ByteArray): ByteArray

    fun getCurrentServiceCredential(): ServiceCredential?
    fun saveServiceCredential(token: String, timestamp: String)
    fun getCurrentZensazoClient(): ZensazoClient?
    fun saveZensazoClient(zensazoClient: ZensazoClient)
    fun saveZensazoLicense(zensazoLicense: ZensazoLicense)

    /** Saves the licence the server issued under [licenseId] on [issueDate]; the licence carries its own dates. */
    fun saveZensazoLicense(licenseId: String, license: ZensazoLicense, issueDate: String)
    fun getCurrentZensazoLicense(): ZensazoLicense?
    fun saveZensazoApiKey(zensazoApiKey: UUID)
    fun getZensazoApiKey(): UUID?

    fun saveMeshMessage(message: MeshDatabase)
    fun getMeshMessage(messageId: String): MeshDatabase?
    fun updateMeshMessage(message: MeshDatabase)
    fun getMeshMessages(): List<MeshDatabase>
    fun getMeshMessagesForUser(userId: String): List<MeshDatabase>
    fun deleteMeshMessage(messageId: UUID)
    fun deleteMeshList(meshMessageList: List<String>)
    fun deleteAllMeshMessages()

    fun addDirectMessageReceived()
    fun addDirectMessageSent()
    fun addMeshMessageReceived()
    fun addMeshMessageSent()
    fun addBroadcastMessageReceived()
    fun addBroadcastMessageSent()
    fun getAnalytics(): List<AnalyticsDatabase>
    fun getAnalyticsByDate(date: Long): AnalyticsDatabase?
    fun deleteAnalytics()

    /** Wipes keys, sessions, records, the mesh queue and the counters. */
    suspend fun clearAll()

    /** The wipe [clearAll] does. */
    suspend fun destroySession()
}
