/*
 * Registers singleton bindings for the presence and transport managers in Hilt's singleton
 * component, so each is built once and shared app-wide. The presence manager is built from the
 * transaction manager, logger and scoped coroutine scope. The transport manager then receives that
 * same presence instance, together with the crypto manager, the application context and the same
 * scope.
 */
package me.zensazo.transport.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.ExperimentalSerializationApi
import me.zensazo.commons.annotation.ZensazoScope
import me.zensazo.crypto.CryptoManager
import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.transaction.TransactionManager
import me.zensazo.transport.PresenceManager
import me.zensazo.transport.TransportManager
import me.zensazo.transport.internal.PresenceManagerImpl
import me.zensazo.transport.internal.TransportManagerImpl

@Module
@InstallIn(SingletonComponent::class)
class TransportModule {

    /**
     * Hilt resolves this instance before the transport manager, since that provider takes it as a
     * parameter.
     */
    @Provides
    @Singleton
    internal fun providePresenceManager(
        transactionManager: TransactionManager,
        logger: ZensazoLoggerManager,
        @ZensazoScope externalScope: CoroutineScope
    ): PresenceManager =
        PresenceManagerImpl(transactionManager, logger, externalScope)

    /**
     * Carries the experimental serialization marker, so using this provider requires the same
     * opt-in.
     */
    @ExperimentalSerializationApi
    @Provides
    @Singleton
    internal fun provideTransportManager(
        @ApplicationContext applicationContext: Context,
        cryptoManager: CryptoManager,
        presenceManager: PresenceManager,
        transactionManager: TransactionManager,
        logger: ZensazoLoggerManager,
        @ZensazoScope externalScope: CoroutineScope
    ): TransportManager =
        TransportManagerImpl(
            applicationContext,
            cryptoManager,
            presenceManager,
            transactionManager,
            logger,
            externalScope
        )
}
