/*
 * Copies a session manager, a logger and a coroutine scope into a ZensazoManager's fields.
 * injectMembers reads each provider once per call and passes the value to the matching static
 * injector, which assigns the field directly. The static injectors can also be called with ready
 * values, as the component does.
 */
package me.zensazo.internal;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.commons.annotation.ZensazoScope;
import me.zensazo.logger.ZensazoLoggerManager;
import me.zensazo.session.manager.SessionManager;

/**
 * Writes ZensazoManager's injected fields one by one. The component calls the static inject
 * methods directly with its own cached providers, so this instance is only needed when providers
 * are supplied from outside.
 */
@QualifierMetadata("me.zensazo.commons.annotation.ZensazoScope")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ZensazoManager_MembersInjector implements MembersInjector<ZensazoManager> {
  // Providers are read anew on every injectMembers call, so whether two injected managers share
  // instances depends on how these providers cache.
  public final Provider<SessionManager> sessionManagerProvider;

  public final Provider<ZensazoLoggerManager> loggerManagerProvider;

  public final Provider<CoroutineScope> scopeProvider;

  public ZensazoManager_MembersInjector(Provider<SessionManager> sessionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.loggerManagerProvider = loggerManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<ZensazoManager> create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ZensazoManager_MembersInjector(sessionManagerProvider, loggerManagerProvider, scopeProvider);
  }

  @Override
  public void injectMembers(ZensazoManager instance) {
    // Fields are set in the order session manager, logger, scope. If a provider throws, the
    // earlier fields stay set and the later ones are left untouched.
    injectSessionManager(instance, sessionManagerProvider.get());
    injectLoggerManager(instance, loggerManagerProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  @InjectedFieldSignature("me.zensazo.internal.ZensazoManager.sessionManager")
  public static void injectSessionManager(ZensazoManager instance, SessionManager sessionManager) {
    // The field is assigned directly, so it cannot be private in ZensazoManager, and a null
    // argument is stored without a check.
    instance.sessionManager = sessionManager;
  }

  @InjectedFieldSignature("me.zensazo.internal.ZensazoManager.loggerManager")
  public static void injectLoggerManager(ZensazoManager instance,
      ZensazoLoggerManager loggerManager) {
    instance.loggerManager = loggerManager;
  }

  // The qualifier chooses the ZensazoScope-tagged CoroutineScope binding, not any other
  // CoroutineScope in the graph.
  @InjectedFieldSignature("me.zensazo.internal.ZensazoManager.scope")
  @ZensazoScope
  public static void injectScope(ZensazoManager instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
