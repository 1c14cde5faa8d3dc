/*
 * Builds an AnalyticsManager by pulling a Context and a CryptoManager from their providers and
 * passing them to ZensazoAnalyticsModule.provideAnalyticsManager. get resolves both dependencies
 * on each call and delegates to the static helper, which rejects a null result with a
 * NullPointerException. This class does no caching itself, so a single shared manager requires a
 * memoizing wrapper such as DoubleCheck around it.
 */
package me.zensazo.analytics.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.analytics.AnalyticsManager;
import me.zensazo.crypto.CryptoManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory implements Factory<AnalyticsManager> {
  public final ZensazoAnalyticsModule module;

  public final Provider<Context> contextProvider;

  public final Provider<CryptoManager> cryptoManagerProvider;

  public ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory(ZensazoAnalyticsModule module,
      Provider<Context> contextProvider, Provider<CryptoManager> cryptoManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cryptoManagerProvider = cryptoManagerProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Java evaluates arguments left to right, so the context is fetched first; a throwing context
    // provider stops the call before the crypto provider is touched.
    return provideAnalyticsManager(module, contextProvider.get(), cryptoManagerProvider.get());
  }

  public static ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory create(
      ZensazoAnalyticsModule module, Provider<Context> contextProvider,
      Provider<CryptoManager> cryptoManagerProvider) {
    return new ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory(module, contextProvider, cryptoManagerProvider);
  }

  /**
   * Static entry point usable without a factory instance; the module must be non-null because its
   * method is called on it directly.
   */
  public static AnalyticsManager provideAnalyticsManager(ZensazoAnalyticsModule instance,
      Context context, CryptoManager cryptoManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsManager(context, cryptoManager));
  }
}
