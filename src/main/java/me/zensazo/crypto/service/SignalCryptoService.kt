/*
 * Wraps a libsignal protocol store to create this device's keys, publish pre-key bundles, build
 * sessions from a peer's bundle, encrypt and decrypt messages, and derive safety-number
 * fingerprints. generateKeys must run before createPreKeyBundle, because each bundle reads the
 * registration id, active signed pre-key and identity key that it stores. A peer's JSON bundle
 * given to saveZensazoPreKeyBundle creates the session that encrypt, decrypt and the fingerprint
 * methods then find by address. encrypt puts the libsignal message type in front of the
 * ciphertext, and decrypt reads that byte back to choose the message class. clearAll deletes
 * session data and then the identity key.
 */
package me.zensazo.crypto.service

import android.content.Context
import android.os.Build
import java.util.Base64
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.Ascii85
import me.zensazo.crypto.internal.ZensazoSessionStore
import me.zensazo.crypto.store.SecurePreferences
import me.zensazo.crypto.utils.IdentityKeyUtil
import me.zensazo.crypto.utils.PreKeyUtil
import me.zensazo.crypto.utils.SessionUtil
import org.signal.libsignal.protocol.IdentityKey
import org.signal.libsignal.protocol.SessionBuilder
import org.signal.libsignal.protocol.SessionCipher
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.fingerprint.Fingerprint
import org.signal.libsignal.protocol.fingerprint.FingerprintVersionMismatchException
import org.signal.libsignal.protocol.fingerprint.NumericFingerprintGenerator
import org.signal.libsignal.protocol.message.CiphertextMessage
import org.signal.libsignal.protocol.message.PreKeySignalMessage
import org.signal.libsignal.protocol.message.SignalMessage
import org.signal.libsignal.protocol.util.KeyHelper
import timber.log.Timber

/**
 * The Signal members of CryptoManager over a libsignal protocol store. Messages travel as one ciphertext-type
 * byte followed by the serialized libsignal message. Pre-key bundles travel as JSON bytes.
 */
internal class SignalCryptoService(
    val context: Context,
    private val signalProtocolStore: SignalServiceProtocolStore,
    private val zensazoSessionStore: ZensazoSessionStore,
    private val json: Json) {


    /**
     * Returns null unless a session exists with device 1 of theirStableId. A session on another
     * device id of the same name does not count. Both stable identifiers are compared as their
     * default-charset bytes.
     */
    private fun createFingerprint(ourStableId: String, theirStableId: String, theirIdentityKey: IdentityKey): Fingerprint? =
        if (containsSession(SignalProtocolAddress(theirStableId, 1)))
            /**
             * Both sides must use the same 5200 hash iterations and fingerprint version 2, or the
             * display texts differ and the scanned comparison fails.
             */
            NumericFingerprintGenerator(5200).createFor(
                2,
                ourStableId.toByteArray(),
                signalProtocolStore.identityKeyPair.publicKey,
                theirStableId.toByteArray(),
                theirIdentityKey
            )
        else null

    /**
     * Does nothing when an identity key already exists, so repeated calls keep the current keys.
     * The registration id and identity pair come first because the signed pre-key is signed with
     * that pair. Any failure becomes a SessionErrorException without the original cause.
     */
    fun generateKeys() {
        if (!IdentityKeyUtil.hasIdentityKey(context)) {
            try {
                val localRegistrationId = KeyHelper.generateRegistrationId(false)
                SecurePreferences.setLocalRegistrationId(context, localRegistrationId)

                IdentityKeyUtil.generateIdentityKeys(context)
                val identityKey = IdentityKeyUtil.getIdentityKeyPair(context)
                PreKeyUtil.generateSignedPreKey(context, identityKey, true, signalProtocolStore)
                SessionUtil.archiveAllSessions(signalProtocolStore)
                // Set only after every earlier step has succeeded.
                SecurePreferences.setSignedPreKeyRegistered(context, true)
                
            } catch (e: Exception) {
                throw ZensazoException.SessionErrorException("Protocol can't load session.")
            }
        }
    }

    /** Base64 of the device's identity public key, or null before the keys are generated. */
    val publicKeyEncoded64: String?
        get() = if (IdentityKeyUtil.hasIdentityKey(context))
            Base64.getEncoder().encodeToString(IdentityKeyUtil.getIdentityKeyPair(context).publicKey.serialize())
        else null

    /**
     * Deletes only the identity key and leaves sessions alone; clearAll also removes session data.
     */
    fun removeKeys() {
        if (IdentityKeyUtil.hasIdentityKey(context)) {
            IdentityKeyUtil.delete(context)
        }
    }

    /**
     * Delegates to SessionUtil.archiveSiblingSessions and turns any exception into false instead
     * of throwing.
     */
    fun archiveSession(theirUserID: SignalProtocolAddress): Boolean {
        return try {
            SessionUtil.archiveSiblingSessions(theirUserID, signalProtocolStore)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * SessionBuilder.process checks the bundle's signed pre-key signature against its identity key
     * and throws when it fails. A missing session after processing raises IllegalAccessError
     * naming the address.
     */
    fun saveZensazoPreKeyBundle(preKeyBundle: ByteArray, address: SignalProtocolAddress) {
        // The bytes are decoded with the platform default charset. They must be JSON in the
        // ZensazoPreKeyBundle shape, as produced by createPreKeyBundle.
        val bundle = json.decodeFromString<ZensazoPreKeyBundle>(String(preKeyBundle))
        val sessionBuilder = SessionBuilder(signalProtocolStore, address)
        sessionBuilder.process(bundle.getPreKeyBundle())
        if (signalProtocolStore.containsSession(address)) {
           return
        }

        throw IllegalAccessError("Error to created session for " + address.name)
    }

    /**
     * Each generated pre-key yields one JSON bundle. All bundles share the registration id, the
     * active signed pre-key, its signature and the identity key, and differ only in the pre-key id
     * and public key. Every key is Ascii85 text.
     */
    fun createPreKeyBundle(batchSize: Int): List<ByteArray> {

        val localRegistrationId: Int = SecurePreferences.getLocalRegistrationId(context)
        val activeSignedPreKeyId: Int = SecurePreferences.getActiveSignedPreKeyId(context)

        val preKeys = PreKeyUtil.generatePreKeys(batchSize, context, signalProtocolStore)
        val keys: MutableList<ByteArray> = mutableListOf()
        for (item in preKeys) {
            val prekeyId = item.id

            val key: String = Ascii85.encode(item.keyPair.publicKey.serialize())

            val signedPreKeyRecord = signalProtocolStore.loadSignedPreKey(activeSignedPreKeyId)
            val signedKey: String = Ascii85.encode(signedPreKeyRecord.keyPair.publicKey.serialize())

            val signedKeySignature: String = Ascii85.encode(signedPreKeyRecord.signature)
            val identityKey: String = Ascii85.encode(signalProtocolStore.identityKeyPair.publicKey.serialize())
            // Device id 1 is the only device id for which createFingerprint finds a session.
            val zensazoPreKeyBundle = ZensazoPreKeyBundle(
                localRegistrationId,
                1,
                prekeyId,
                key,
                activeSignedPreKeyId,
                signedKey,
                signedKeySignature,
                identityKey
            )
            // The platform default charset is used here and by saveZensazoPreKeyBundle, so the
            // bytes round-trip on the same platform.
            keys.add(json.encodeToString(zensazoPreKeyBundle).toByteArray())
        }
        return keys
    }

    /**
     * Returns null when there is no session at the address or at device 1 of its name. With no
     * current client, the local identifier becomes the string "null".
     */
    fun identitySafetyNumber(address: SignalProtocolAddress): String? =
        if (containsSession(address))
            createFingerprint(zensazoSessionStore.getCurrentZensazoClient()?.uuid.toString(),
                address.name,
                signalProtocolStore.getIdentity(address))?.displayableFingerprint?.displayText else null

    /**
     * Computes the same numeric display text as identitySafetyNumber.
     */
    fun displayedFingerprint(address: SignalProtocolAddress): String? =
        if (containsSession(address))
            createFingerprint(zensazoSessionStore.getCurrentZensazoClient()?.uuid.toString(),
                address.name,
                signalProtocolStore.getIdentity(address))?.displayableFingerprint?.displayText else null

    /**
     * Returns the serialized scannable fingerprint, which is the form
     * trustIdentityVerifiedSafetyNumber compares against scanned bytes.
     */
    fun scannedFingerprint(address: SignalProtocolAddress): ByteArray? =
        if (containsSession(address))
            createFingerprint(zensazoSessionStore.getCurrentZensazoClient()?.uuid.toString(),
                address.name,
                signalProtocolStore.getIdentity(address))?.scannableFingerprint?.serialized else null

    fun containsSession(address: SignalProtocolAddress): Boolean =
        signalProtocolStore.containsSession(address)


    /**
     * Returns true only when the scanned bytes match the locally built scannable fingerprint.
     * Every exception is logged and yields false.
     */
    fun trustIdentityVerifiedSafetyNumber(safetyNumber: ByteArray, address: SignalProtocolAddress): Boolean {
        try {
            val fingerprint = createFingerprint(zensazoSessionStore.getCurrentZensazoClient()?.uuid.toString(),
                address.name,
              signalProtocolStore.getIdentity(address))?.scannableFingerprint
            // A null fingerprint, from a missing session, gives false.
            return fingerprint?.compareTo(safetyNumber) ?: false
        } catch (fpve: FingerprintVersionMismatchException) {
            // A version mismatch is logged as an older or newer contact, depending on which
            // version is lower.
            if (fpve.ourVersion < fpve.theirVersion) {
                Timber.w("Your contact is running an old version of Signal. Please ask them to update before verifying your safety number.")
            } else {
                Timber.w("Your contact is running a newer version of Signal with an incompatible QR code format. Please update to compare.")
            }
        } catch (e: Exception) {
            Timber.w("The scanned QR code is not a correctly formatted safety number verification code. Please try scanning again.")
        }
        return false
    }

    /**
     * Output is one type byte followed by the serialized libsignal message, so an n-byte message
     * becomes n+1 bytes. Any failure, such as no session for the address, returns null.
     */
    fun encrypt(data: ByteArray, address: SignalProtocolAddress): ByteArray? {

        return try {
            val cipher = SessionCipher(signalProtocolStore, address)
            val cipherText = cipher.encrypt(data)
            println("encrypted message with type: ${cipherText.type}")
            val typeMessage = cipherText.type.toByte()
            // copyOf appends one zero byte, and the loop then shifts every byte right by one. For
            // example, serialized [a, b] becomes [a, b, 0], then [a, a, b], and finally [type, a,
            // b].
            val shiftedMessage = cipherText.serialize().copyOf(cipherText.serialize().size+1)
            var i = 1
            while (i < shiftedMessage.size) {

                shiftedMessage[i] = cipherText.serialize()[i-1]
                i++
            }

            shiftedMessage[0] = typeMessage
            shiftedMessage
        } catch (e: Exception) {
            println("Can't encrypt message to : ${address.name}: ${e.message}")
            null
        }
    }

    /**
     * Reverses encrypt by stripping the leading type byte and parsing the rest as the matching
     * libsignal message. An unknown type, an empty array or any decryption error returns null.
     */
    fun decrypt(data: ByteArray, address: SignalProtocolAddress): ByteArray? {

        try {
            val cipher = SessionCipher(signalProtocolStore, address)
            // The first byte carries the ciphertext message type
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) java.lang.Byte.toUnsignedInt(data[0]) else data[0].toInt() and 0xff

            // The type is read as unsigned so that a byte of 0x80 or above cannot turn negative. A
            // PREKEY_TYPE message can establish the session while it is decrypted.
            return when (type) {
                CiphertextMessage.PREKEY_TYPE -> {
                    println("--- Signal message PREKEY_TYPE ---")
                    cipher.decrypt(PreKeySignalMessage(data.copyOfRange(1, data.size)))
                }
                CiphertextMessage.WHISPER_TYPE -> {
                    println("--- Signal message WHISPER_TYPE ---")
                    cipher.decrypt(SignalMessage(data.copyOfRange(1, data.size)))
                }
                else -> {
                    println("--- Signal message NOT_FOUND($type) ---")
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The cast throws ClassCastException if the store does not implement
     * SignalServiceSessionStore. Session data is deleted before the identity key.
     */
    suspend fun clearAll() {
        (signalProtocolStore as SignalServiceSessionStore).deleteAllSessionData()
        removeKeys()
    }
}
