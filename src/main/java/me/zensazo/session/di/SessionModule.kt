/*
 * Gives the graph one SessionManager, which takes the crypto, licence, transport, message,
 * analytics and logger managers, so each of those must be bound in the same component.
 */
package me.zensazo.session.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import me.zensazo.analytics.AnalyticsManager
import me.zensazo.commons.annotation.ZensazoScope
import me.zensazo.crypto.CryptoManager
import me.zensazo.license.LicenseManager
import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.mesh.MessageManager
import me.zensazo.session.internal.SessionManagerImpl
import me.zensazo.session.manager.SessionManager
import me.zensazo.transport.TransportManager

@Module
class SessionModule {
    @Provides
    @Singleton
    internal fun getSessionManager(
        @ApplicationContext context: Context,
        cryptoManager: CryptoManager,
        licenseManager: LicenseManager,
        transportManager: TransportManager,
        messageManager: MessageManager,
        analyticsManager: AnalyticsManager,
        zensazoLoggerManager: ZensazoLoggerManager,
        @ZensazoScope scope: CoroutineScope
    ): SessionManager = SessionManagerImpl(
        context, cryptoManager, licenseManager, transportManager, messageManager, analyticsManager, zensazoLoggerManager, scope
    )
}
