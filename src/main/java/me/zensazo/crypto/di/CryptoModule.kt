/*
 * Wires the crypto layer into the Dagger graph as singletons. One Room database, wrapped once in
 * ZensazoDatabaseWrapper, backs the Signal protocol stores, the analytics and mesh stores and
 * CryptoManagerImpl, so all of them work on the same database. SecureDataStore feeds
 * ZensazoSessionStore, and both SignalCryptoService and CryptoManagerImpl receive that session
 * store. Every provider is @Singleton, so each object is built once per component and shared
 * wherever it is injected.
 */
package me.zensazo.crypto.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.database.ZensazoDatabase
import me.zensazo.crypto.database.ZensazoDatabaseWrapper
import me.zensazo.crypto.internal.CryptoManagerImpl
import me.zensazo.crypto.internal.ZensazoSessionStore
import me.zensazo.crypto.service.AnalyticsStore
import me.zensazo.crypto.service.AnalyticsStoreImpl
import me.zensazo.crypto.service.MeshStore
import me.zensazo.crypto.service.MeshStoreImpl
import me.zensazo.crypto.service.SignalCryptoService
import me.zensazo.crypto.store.IdentityKeyStoreImpl
import me.zensazo.crypto.store.KyberPreKeyStoreImpl
import me.zensazo.crypto.store.PreKeyStoreImpl
import me.zensazo.crypto.store.SecureDataStore
import me.zensazo.crypto.store.SenderKeyStoreImpl
import me.zensazo.crypto.store.SessionStoreImpl
import me.zensazo.crypto.store.SignalProtocolStoreImpl_Factory
import me.zensazo.crypto.store.SignedPreKeyStoreImpl

@Module
class CryptoModule {

    /** Queries run on the caller's thread, as the SDK's blocking calls and BLE callbacks need. */
    @Provides
    @Singleton
    internal fun provideZensazoDatabase(@ApplicationContext context: Context) = ZensazoDatabaseWrapper(
        Room.databaseBuilder(context, ZensazoDatabase::class.java, ZensazoDatabase.NAME)
            .allowMainThreadQueries()
            .build()
    )

    /**
     * Built from the application context, so it is not tied to the lifetime of any activity.
     */
    @Provides
    @Singleton
    internal fun provideSecureDataStore(@ApplicationContext context: Context) = SecureDataStore(context)

    @Provides
    @Singleton
    internal fun provideZensazoSessionStore(secureDataStore: SecureDataStore) = ZensazoSessionStore(secureDataStore)

    @Provides
    @Singleton
    internal fun provideSignalCryptoService(
        @ApplicationContext context: Context,
        json: Json,
        databaseWrapper: ZensazoDatabaseWrapper,
        sessionStore: ZensazoSessionStore
    ): SignalCryptoService {
        // Each protocol store below gets its own DAO, and all of those DAOs come from this one
        // database.
        val database = databaseWrapper.database
        // The arguments are positional and follow this order: the identity, pre-key, signed
        // pre-key, session, sender key and Kyber pre-key stores.
        val protocolStore = SignalProtocolStoreImpl_Factory.newInstance(
            IdentityKeyStoreImpl(context, database.gatIdentityDatabase()),
            PreKeyStoreImpl(database.getPreKeyDao()),
            SignedPreKeyStoreImpl(database.getSignedPreKeyDao()),
            SessionStoreImpl(database.getSessionDao()),
            SenderKeyStoreImpl(database.getSenderKeyDao()),
            KyberPreKeyStoreImpl(database.getKyberPreKeyDao())
        )
        // The service receives the assembled store together with the shared session store and the
        // injected Json.
        return SignalCryptoService(context, protocolStore, sessionStore, json)
    }

    @Provides
    @Singleton
    internal fun provideSecureAnalyticsStore(databaseWrapper: ZensazoDatabaseWrapper): AnalyticsStore =
        AnalyticsStoreImpl(databaseWrapper)

    /**
     * Exposed as MeshStore, so consumers depend on the interface rather than on MeshStoreImpl.
     */
    @Provides
    @Singleton
    internal fun provideMeshMessageStore(databaseWrapper: ZensazoDatabaseWrapper): MeshStore = MeshStoreImpl(databaseWrapper)

    @Provides
    @Singleton
    internal fun provideCryptoManager(
        signalCryptoService: SignalCryptoService,
        sessionStore: ZensazoSessionStore,
        databaseWrapper: ZensazoDatabaseWrapper,
        analyticsStore: AnalyticsStore,
        meshStore: MeshStore
    ): CryptoManager = CryptoManagerImpl(signalCryptoService, sessionStore, databaseWrapper, analyticsStore, meshStore)
}
