package me.zensazo.crypto.store

import android.content.Context

/**
 * Records of the SDK's session, private to the app, each under the key of its class's [Key]
 * annotation or a given key, written and read with a paired [Encoder] and [Decoder].
 */
class SecureDataStore(context: Context) {

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Key(val key: String)

    fun interface Encoder<T> {
        fun encode(value: T): String
    }

    fun interface Decoder<T> {
        fun decode(value: String): T
    }

    private val preferences = context.getSharedPreferences("zensazo_secure_data", Context.MODE_PRIVATE)

    private fun keyOf(type: Class<*>): String = type.getAnnotation(Key::class.java)!!.key

    fun <T : Any> save(value: T, encoder: Encoder<T>) = save(value, keyOf(value.javaClass), encoder)

    fun <T> save(value: T, key: String, encoder: Encoder<T>) {
        preferences.edit().putString(key, encoder.encode(value)).apply()
    }

    fun <T> restore(type: Class<T>, decoder: Decoder<T>): T? = restore(keyOf(type), decoder)

    fun <T> restore(key: String, decoder: Decoder<T>): T? = preferences.getString(key, null)?.let { decoder.decode(it) }

    fun clearData() {
        preferences.edit().clear().apply()
    }
}
