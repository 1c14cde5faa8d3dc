package me.zensazo.crypto.utils

import android.content.Context
import java.util.Base64
import me.zensazo.crypto.store.SecurePreferences
import org.signal.libsignal.protocol.IdentityKeyPair

/** The device's identity key pair, kept in [SecurePreferences]. */
object IdentityKeyUtil {
    private const val IDENTITY_KEY_PAIR = "identity_key_pair"

    fun hasIdentityKey(context: Context): Boolean =
        SecurePreferences.preferences(context).contains(IDENTITY_KEY_PAIR)

    fun generateIdentityKeys(context: Context) {
        val keyPair = IdentityKeyPair.generate()
        SecurePreferences.preferences(context).edit()
            .putString(IDENTITY_KEY_PAIR, Base64.getEncoder().encodeToString(keyPair.serialize()))
            .apply()
    }

    fun getIdentityKeyPair(context: Context): IdentityKeyPair =
        IdentityKeyPair(Base64.getDecoder().decode(SecurePreferences.preferences(context).getString(IDENTITY_KEY_PAIR, null)))

    /** Deletes the identity with the registration id and pre-key counters that belong to it. */
    fun delete(context: Context) {
        SecurePreferences.preferences(context).edit().clear().apply()
    }
}
