/*
 * Holds the dependency graph used to inject AnalyticsBackgroundTask through this component. The
 * constructor wires every provider once from the three supplied modules, and inject later reads
 * the crypto manager and repository from them. Each stored provider is wrapped in DoubleCheck, so
 * within one component each binding is created at most once and then shared. For example, the
 * database feeds the crypto service, both stores and the crypto manager as a single object. A
 * second component instance builds its own separate set.
 */
package me.zensazo.analytics.worker;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.crypto.di.CryptoModule;
import me.zensazo.crypto.di.CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory;
import me.zensazo.network.AnalyticsRepositoryManager;
import me.zensazo.network.di.NetworkRepositoryModule;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideAuthenticatedClientFactory;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory;
import me.zensazo.network.interceptor.AuthenticationInterceptor_Factory;

public final class AnalyticsComponentImpl implements AnalyticsComponent {
  /**
   * These are raw Provider fields, and inject casts their results, so a binding of the wrong type
   * fails only at injection time with a ClassCastException.
   */
  public Provider provideContext$zensazo_analytics_releaseProvider;

  public Provider provideJson$zensazo_network_releaseProvider;

  public Provider provideZensazoDatabase$zensazo_crypto_releaseProvider;

  public Provider provideZensazoSessionStore$zensazo_crypto_releaseProvider;

  public Provider provideSignalCryptoService$zensazo_crypto_releaseProvider;

  public Provider provideSecureAnalyticsStore$zensazo_crypto_releaseProvider;

  public Provider provideCryptoManager$zensazo_crypto_releaseProvider;

  public Provider provideAnalyticsRepositoryManagerProvider;

  /**
   * The component stores no module reference itself; the factories created in initialize capture
   * the modules.
   */
  public AnalyticsComponentImpl(AnalyticsModule analyticsModuleParam,
      NetworkRepositoryModule networkRepositoryModuleParam, CryptoModule cryptoModuleParam) {
    initialize(analyticsModuleParam, networkRepositoryModuleParam, cryptoModuleParam);
  }

  @Override
  public final void inject(AnalyticsBackgroundTask analyticsBackgroundTask) {
    // Because these providers are memoized, every task injected by this component shares one
    // CryptoManager and one AnalyticsRepositoryManager.
    AnalyticsBackgroundTask_MembersInjector.injectCryptoManager(analyticsBackgroundTask, (CryptoManager) provideCryptoManager$zensazo_crypto_releaseProvider.get());
    AnalyticsBackgroundTask_MembersInjector.injectAnalyticsRepo(analyticsBackgroundTask, (AnalyticsRepositoryManager) provideAnalyticsRepositoryManagerProvider.get());
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final AnalyticsModule analyticsModuleParam,
      final NetworkRepositoryModule networkRepositoryModuleParam,
      final CryptoModule cryptoModuleParam) {
    // Order matters here: each factory captures the current field value at create time, so a
    // provider must be assigned before any later factory uses it, or that factory would capture
    // null.
    this.provideContext$zensazo_analytics_releaseProvider = DoubleCheck.provider(AnalyticsModule_ProvideContext$zensazo_analytics_releaseFactory.create(analyticsModuleParam));
    this.provideJson$zensazo_network_releaseProvider = DoubleCheck.provider(NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory.create(networkRepositoryModuleParam));
    this.provideZensazoDatabase$zensazo_crypto_releaseProvider = DoubleCheck.provider(CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory.create(cryptoModuleParam, provideContext$zensazo_analytics_releaseProvider));
    // The secure data store provider is memoized but kept in no field, so only the session store
    // can reach it.
    this.provideZensazoSessionStore$zensazo_crypto_releaseProvider = DoubleCheck.provider(CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, DoubleCheck.provider(CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, provideContext$zensazo_analytics_releaseProvider))));
    // The signal crypto service depends on the context, Json, database and session store
    // providers, all assigned above.
    this.provideSignalCryptoService$zensazo_crypto_releaseProvider = DoubleCheck.provider(CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory.create(cryptoModuleParam, provideContext$zensazo_analytics_releaseProvider, provideJson$zensazo_network_releaseProvider, provideZensazoDatabase$zensazo_crypto_releaseProvider, provideZensazoSessionStore$zensazo_crypto_releaseProvider));
    this.provideSecureAnalyticsStore$zensazo_crypto_releaseProvider = DoubleCheck.provider(CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, provideZensazoDatabase$zensazo_crypto_releaseProvider));
    // The mesh message store is a local memoized provider, used only when building the crypto
    // manager.
    Provider provideMeshMessageStore$zensazo_crypto_releaseProvider = DoubleCheck.provider(CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, provideZensazoDatabase$zensazo_crypto_releaseProvider));
    // The crypto manager tops the crypto chain and combines five providers: signal service,
    // session store, database, analytics store and mesh store.
    this.provideCryptoManager$zensazo_crypto_releaseProvider = DoubleCheck.provider(CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory.create(cryptoModuleParam, provideSignalCryptoService$zensazo_crypto_releaseProvider, provideZensazoSessionStore$zensazo_crypto_releaseProvider, provideZensazoDatabase$zensazo_crypto_releaseProvider, provideSecureAnalyticsStore$zensazo_crypto_releaseProvider, provideMeshMessageStore$zensazo_crypto_releaseProvider));
    // The authenticated client and authentication interceptor factories are not wrapped in
    // DoubleCheck, so they run whenever the repository factory runs. Because the repository
    // provider is memoized, that happens only on its first get. The interceptor receives the same
    // memoized crypto manager provider that inject uses.
    this.provideAnalyticsRepositoryManagerProvider = DoubleCheck.provider(NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory.create(networkRepositoryModuleParam, NetworkRepositoryModule_ProvideAuthenticatedClientFactory.create(networkRepositoryModuleParam, AuthenticationInterceptor_Factory.create(provideCryptoManager$zensazo_crypto_releaseProvider)), provideJson$zensazo_network_releaseProvider));
  }
}
