/*
 * Carries a Signal pre-key bundle in a serializable form, keeping the key material as Ascii85
 * text, and turns it back into a libsignal PreKeyBundle.
 */
package me.zensazo.crypto.service

import kotlinx.serialization.Serializable
import me.zensazo.commons.utils.Ascii85
import org.signal.libsignal.protocol.IdentityKey
import org.signal.libsignal.protocol.ecc.Curve
import org.signal.libsignal.protocol.state.PreKeyBundle

/**
 * The key fields are strings, so the whole bundle serializes as plain text.
 */
@Serializable
data class ZensazoPreKeyBundle(
    val registrationId: Int,
    val deviceId: Int,
    val preKeyId: Int,
    val preKeyPublic: String, // Ascii85
    val signedPreKeyId: Int,
    val signedPreKeyPublic: String, // Ascii85
    val signedPreKeySignature: String, // Ascii85
    val identityKey: String, // Ascii85
) {

    /**
     * Decodes each Ascii85 field to bytes, reading keys from offset 0. Curve.decodePoint and
     * IdentityKey throw InvalidKeyException if the bytes are not a valid key.
     */
    fun getPreKeyBundle(): PreKeyBundle {
        return PreKeyBundle(
            registrationId,
            deviceId,
            preKeyId,
            Curve.decodePoint(Ascii85.decode(preKeyPublic), 0),
            signedPreKeyId,
            Curve.decodePoint(Ascii85.decode(signedPreKeyPublic), 0),
            Ascii85.decode(signedPreKeySignature),
            IdentityKey(Ascii85.decode(identityKey), 0),
        )
    }
}
