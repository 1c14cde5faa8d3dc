/*
 * Supplies the AnalyticsStore binding. get() pulls a ZensazoDatabaseWrapper from its provider and
 * passes it, with the module, to provideSecureAnalyticsStore$zensazo_release. The store built here
 * is one of the five inputs the CryptoManager factory takes.
 */
package me.zensazo.crypto.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.database.ZensazoDatabaseWrapper;
import me.zensazo.crypto.service.AnalyticsStore;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory implements Factory<AnalyticsStore> {
  public final CryptoModule module;

  // Resolved again on every get(). If this provider is null, the failure is a NullPointerException
  // at that point, not at construction.
  public final Provider<ZensazoDatabaseWrapper> databaseWrapperProvider;

  public CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory(
      CryptoModule module, Provider<ZensazoDatabaseWrapper> databaseWrapperProvider) {
    this.module = module;
    this.databaseWrapperProvider = databaseWrapperProvider;
  }

  @Override
  public AnalyticsStore get() {
    return provideSecureAnalyticsStore$zensazo_crypto_release(module, databaseWrapperProvider.get());
  }

  public static CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<ZensazoDatabaseWrapper> databaseWrapperProvider) {
    return new CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory(module, databaseWrapperProvider);
  }

  // The module's result goes through checkNotNullFromProvides, so a null AnalyticsStore throws
  // instead of entering the graph.
  public static AnalyticsStore provideSecureAnalyticsStore$zensazo_crypto_release(
      CryptoModule instance, ZensazoDatabaseWrapper databaseWrapper) {
    return Preconditions.checkNotNullFromProvides(instance.provideSecureAnalyticsStore$zensazo_release(databaseWrapper));
  }
}
