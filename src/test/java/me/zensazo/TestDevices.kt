/*
 * Lets a test build a second device's crypto stack beside the app's. DeviceContext prefixes file
 * and database names, so its stores do not collide with the application's. cryptoManager wires the
 * generated factories by hand and wraps each scoped provider in once, so every consumer in a graph
 * shares one database, session store and signal service.
 */
package me.zensazo

import android.content.Context
import android.content.ContextWrapper
import dagger.internal.DoubleCheck
import java.io.File
import javax.inject.Provider
import kotlinx.serialization.json.Json
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.di.CryptoModule
import me.zensazo.crypto.di.`CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory` as CryptoManagerFactory
import me.zensazo.crypto.di.`CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory` as MeshStoreFactory
import me.zensazo.crypto.di.`CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory` as AnalyticsStoreFactory
import me.zensazo.crypto.di.`CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory` as SecureDataStoreFactory
import me.zensazo.crypto.di.`CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory` as SignalServiceFactory
import me.zensazo.crypto.di.`CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory` as DatabaseFactory
import me.zensazo.crypto.di.`CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory` as SessionStoreFactory
import me.zensazo.network.di.NetworkRepositoryModule
import me.zensazo.network.di.`NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory` as JsonFactory
import org.robolectric.RuntimeEnvironment

/** A second device in one test: its own preferences and database beside the app's. */
class DeviceContext(private val name: String) : ContextWrapper(RuntimeEnvironment.getApplication()) {
    /**
     * Returning itself keeps code that asks for the application context inside the prefixed files.
     */
    override fun getApplicationContext(): Context = this
    /**
     * For name "peer" and file "keys", the preferences file opened is "peer-keys".
     */
    override fun getSharedPreferences(file: String, mode: Int) = super.getSharedPreferences("$name-$file", mode)
    override fun getDatabasePath(file: String): File = super.getDatabasePath("$name-$file")
}

/** One instance per graph, as the component's scoped providers give. */
fun <T : Any> once(provider: Provider<T>): Provider<T> = DoubleCheck.provider<Provider<T>, T>(provider)

/** The crypto graph as the component wires it. */
fun cryptoManager(context: Context, json: Provider<Json> = once(JsonFactory.create(NetworkRepositoryModule()))): CryptoManager {
    val module = CryptoModule()
    val contextProvider = Provider { context }
    // One database instance is shared by the signal service, the analytics store and the mesh
    // store.
    val database = once(DatabaseFactory.create(module, contextProvider))
    val sessionStore = once(
        SessionStoreFactory.create(module, once(SecureDataStoreFactory.create(module, contextProvider)))
    )
    val signal = once(SignalServiceFactory.create(module, contextProvider, json, database, sessionStore))
    // The CryptoManager factory itself is not wrapped: get() builds one manager from the shared
    // dependencies.
    return CryptoManagerFactory.create(
        module, signal, sessionStore, database,
        once(AnalyticsStoreFactory.create(module, database)),
        once(MeshStoreFactory.create(module, database))
    ).get()
}
