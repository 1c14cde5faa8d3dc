/*
 * Makes libsignal pre-keys with ids taken from the counters in SecurePreferences, and stores each
 * record in the given protocol store before returning it.
 */
package me.zensazo.crypto.utils

import android.content.Context
import me.zensazo.crypto.store.SecurePreferences
import org.signal.libsignal.protocol.IdentityKeyPair
import org.signal.libsignal.protocol.ecc.Curve
import org.signal.libsignal.protocol.state.PreKeyRecord
import org.signal.libsignal.protocol.state.SignalProtocolStore
import org.signal.libsignal.protocol.state.SignedPreKeyRecord

object PreKeyUtil {

    /** Generates and stores [count] one-time pre-keys with fresh ids. */
    fun generatePreKeys(count: Int, context: Context, store: SignalProtocolStore): List<PreKeyRecord> =
        List(count) {
            // Each record takes a fresh counter value, so ids keep rising across calls; a count of
            // 0 gives an empty list and uses no id.
            PreKeyRecord(SecurePreferences.nextPreKeyId(context), Curve.generateKeyPair()).also {
                store.storePreKey(it.id, it)
            }
        }

    /** Generates and stores a signed pre-key signed with [identityKey]; [active] makes it the one bundles carry. */
    fun generateSignedPreKey(
        context: Context,
        identityKey: IdentityKeyPair,
        active: Boolean,
        store: SignalProtocolStore
    ): SignedPreKeyRecord {
        val keyPair = Curve.generateKeyPair()
        // The identity private key signs the serialized new public key, so peers can check the
        // pre-key against this device's identity key.
        val signature = Curve.calculateSignature(identityKey.privateKey, keyPair.publicKey.serialize())
        val record = SignedPreKeyRecord(SecurePreferences.nextSignedPreKeyId(context), System.currentTimeMillis(), keyPair, signature)
        store.storeSignedPreKey(record.id, record)
        // The key is made active only after its record is stored; an inactive key still uses up an
        // id.
        if (active) SecurePreferences.setActiveSignedPreKeyId(context, record.id)
        return record
    }
}
