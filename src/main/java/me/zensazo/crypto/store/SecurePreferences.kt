/*
 * Keeps the device's registration id, active signed pre-key id and two id counters in one
 * app-private SharedPreferences file. Setters write through apply(), which updates the in-memory
 * values at once and commits to disk in the background. Other code reaches the same file through
 * preferences(), so clearing it resets every value here to its default.
 */
package me.zensazo.crypto.store

import android.content.Context
import android.content.SharedPreferences

/** The device's Signal identity settings, private to the app. */
object SecurePreferences {
    private const val NAME = "zensazo_secure_preferences"
    private const val LOCAL_REGISTRATION_ID = "local_registration_id"
    private const val SIGNED_PRE_KEY_REGISTERED = "signed_pre_key_registered"
    private const val ACTIVE_SIGNED_PRE_KEY_ID = "active_signed_pre_key_id"
    private const val NEXT_SIGNED_PRE_KEY_ID = "next_signed_pre_key_id"
    private const val NEXT_PRE_KEY_ID = "next_pre_key_id"

    internal fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun setLocalRegistrationId(context: Context, registrationId: Int) =
        preferences(context).edit().putInt(LOCAL_REGISTRATION_ID, registrationId).apply()

    /**
     * Gives 0 when no id was ever set.
     */
    fun getLocalRegistrationId(context: Context): Int = preferences(context).getInt(LOCAL_REGISTRATION_ID, 0)

    fun setSignedPreKeyRegistered(context: Context, registered: Boolean) =
        preferences(context).edit().putBoolean(SIGNED_PRE_KEY_REGISTERED, registered).apply()

    fun setActiveSignedPreKeyId(context: Context, id: Int) =
        preferences(context).edit().putInt(ACTIVE_SIGNED_PRE_KEY_ID, id).apply()

    /**
     * Gives -1 when no signed pre-key has been made active.
     */
    fun getActiveSignedPreKeyId(context: Context): Int = preferences(context).getInt(ACTIVE_SIGNED_PRE_KEY_ID, -1)

    /** Returns the next id of [key] (from 1) and counts it as used. */
    @Synchronized
    private fun nextId(context: Context, key: String): Int =
        preferences(context).getInt(key, 1).also { preferences(context).edit().putInt(key, it + 1).apply() }

    /**
     * Signed and one-time pre-keys count separately: the first call of each returns 1 and leaves 2
     * stored.
     */
    fun nextSignedPreKeyId(context: Context) = nextId(context, NEXT_SIGNED_PRE_KEY_ID)

    fun nextPreKeyId(context: Context) = nextId(context, NEXT_PRE_KEY_ID)
}
