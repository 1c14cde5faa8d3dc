/*
 * Gives the dependency graph a single MessageManager, built from the crypto, analytics, presence
 * and transaction managers and the SDK's coroutine scope.
 */
package me.zensazo.mesh.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import me.zensazo.analytics.AnalyticsManager
import me.zensazo.commons.annotation.ZensazoScope
import me.zensazo.crypto.CryptoManager
import me.zensazo.mesh.MessageManager
import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.transaction.TransactionManager
import me.zensazo.transport.PresenceManager

@Module
class MessagingModule {
    /**
     * The arguments are passed by position in a different order from these parameters, so they
     * must follow MessageManagerImpl's constructor order.
     */
    @Provides
    @Singleton
    internal fun provideMessagingManager(
        cryptoManager: CryptoManager,
        analyticsManager: AnalyticsManager,
        presenceManager: PresenceManager,
        transactionManager: TransactionManager,
        @ZensazoScope scope: CoroutineScope
    ): MessageManager = MessageManagerImpl(presenceManager, cryptoManager, transactionManager, analyticsManager, scope)
}
