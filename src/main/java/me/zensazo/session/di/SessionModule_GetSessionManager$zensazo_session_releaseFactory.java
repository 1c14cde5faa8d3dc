/*
 * Wraps SessionModule's session-manager method as a Dagger Factory for SessionManager. The
 * constructor or create stores the module with eight providers: context, crypto, license,
 * transport, message, analytics, logger manager and coroutine scope. Each get() pulls one value
 * from every provider, in declaration order, and hands them all to the static helper, which calls
 * the module method and rejects a null result. The factory itself keeps no instance, so each get()
 * call invokes the module method again.
 */
package me.zensazo.session.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.analytics.AnalyticsManager;
import me.zensazo.crypto.CryptoManager;
import me.zensazo.license.LicenseManager;
import me.zensazo.logger.ZensazoLoggerManager;
import me.zensazo.mesh.MessageManager;
import me.zensazo.session.manager.SessionManager;
import me.zensazo.transport.TransportManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "me.zensazo.commons.annotation.ZensazoScope"
})
@DaggerGenerated
public final class SessionModule_GetSessionManager$zensazo_session_releaseFactory implements Factory<SessionManager> {
  // The module instance whose method actually builds the SessionManager; it is passed explicitly
  // to the helper because that helper is static.
  public final SessionModule module;

  public final Provider<Context> contextProvider;

  public final Provider<CryptoManager> cryptoManagerProvider;

  public final Provider<LicenseManager> licenseManagerProvider;

  public final Provider<TransportManager> transportManagerProvider;

  public final Provider<MessageManager> messageManagerProvider;

  public final Provider<AnalyticsManager> analyticsManagerProvider;

  public final Provider<ZensazoLoggerManager> zensazoLoggerManagerProvider;

  public final Provider<CoroutineScope> coroutineScopeProvider;

  // Stores references only; no provider is queried until get(), so dependencies are resolved
  // lazily on each call rather than at construction.
  public SessionModule_GetSessionManager$zensazo_session_releaseFactory(SessionModule module,
      Provider<Context> contextProvider, Provider<CryptoManager> cryptoManagerProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<TransportManager> transportManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ZensazoLoggerManager> zensazoLoggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.transportManagerProvider = transportManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.zensazoLoggerManagerProvider = zensazoLoggerManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public SessionManager get() {
    // Providers are called eagerly from left to right before the module method runs, so an
    // exception thrown by any one provider stops the remaining providers and the module call.
    return getSessionManager$zensazo_session_release(module, contextProvider.get(), cryptoManagerProvider.get(), licenseManagerProvider.get(), transportManagerProvider.get(), messageManagerProvider.get(), analyticsManagerProvider.get(), zensazoLoggerManagerProvider.get(), coroutineScopeProvider.get());
  }

  public static SessionModule_GetSessionManager$zensazo_session_releaseFactory create(
      SessionModule module, Provider<Context> contextProvider,
      Provider<CryptoManager> cryptoManagerProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<TransportManager> transportManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ZensazoLoggerManager> zensazoLoggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new SessionModule_GetSessionManager$zensazo_session_releaseFactory(module, contextProvider, cryptoManagerProvider, licenseManagerProvider, transportManagerProvider, messageManagerProvider, analyticsManagerProvider, zensazoLoggerManagerProvider, coroutineScopeProvider);
  }

  // Static so that code already holding the eight dependencies can build a SessionManager without
  // provider objects; the argument order must line up with the module method's parameters.
  public static SessionManager getSessionManager$zensazo_session_release(SessionModule instance,
      Context context, CryptoManager cryptoManager, LicenseManager licenseManager,
      TransportManager transportManager, MessageManager messageManager,
      AnalyticsManager analyticsManager, ZensazoLoggerManager zensazoLoggerManager,
      CoroutineScope coroutineScope) {
    // A null from the module method raises an exception here, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(instance.getSessionManager$zensazo_release(context, cryptoManager, licenseManager, transportManager, messageManager, analyticsManager, zensazoLoggerManager, coroutineScope));
  }
}
