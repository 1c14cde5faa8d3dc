/*
 * Builds the CryptoManager for dependency injection by resolving five providers and passing their
 * values to the module's provideCryptoManager$zensazo_release method. Among these factories, this
 * binding sits at the top of the graph. It takes the SignalCryptoService, session store, database
 * wrapper, analytics store and mesh store that the sibling factories produce. The fields are set
 * once by the constructor or create and are read only by get().
 */
package me.zensazo.crypto.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.crypto.database.ZensazoDatabaseWrapper;
import me.zensazo.crypto.internal.ZensazoSessionStore;
import me.zensazo.crypto.service.AnalyticsStore;
import me.zensazo.crypto.service.MeshStore;
import me.zensazo.crypto.service.SignalCryptoService;

/**
 * The Singleton scope is recorded only as metadata. This class holds no instance of its own, so
 * every get() call builds a new CryptoManager through the module.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory implements Factory<CryptoManager> {
  public final CryptoModule module;

  public final Provider<SignalCryptoService> signalCryptoServiceProvider;

  public final Provider<ZensazoSessionStore> sessionStoreProvider;

  public final Provider<ZensazoDatabaseWrapper> databaseWrapperProvider;

  public final Provider<AnalyticsStore> analyticsStoreProvider;

  public final Provider<MeshStore> meshStoreProvider;

  // No argument is checked for null here. A null provider shows up only as a NullPointerException
  // when get() dereferences it.
  public CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory(CryptoModule module,
      Provider<SignalCryptoService> signalCryptoServiceProvider,
      Provider<ZensazoSessionStore> sessionStoreProvider,
      Provider<ZensazoDatabaseWrapper> databaseWrapperProvider,
      Provider<AnalyticsStore> analyticsStoreProvider, Provider<MeshStore> meshStoreProvider) {
    this.module = module;
    this.signalCryptoServiceProvider = signalCryptoServiceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.analyticsStoreProvider = analyticsStoreProvider;
    this.meshStoreProvider = meshStoreProvider;
  }

  @Override
  public CryptoManager get() {
    // Java evaluates these arguments left to right, so the providers are queried in parameter
    // order, each one again on every call.
    return provideCryptoManager$zensazo_crypto_release(module, signalCryptoServiceProvider.get() ,sessionStoreProvider.get() ,databaseWrapperProvider.get() ,analyticsStoreProvider.get() ,meshStoreProvider.get());
  }

  public static CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<SignalCryptoService> signalCryptoServiceProvider,
      Provider<ZensazoSessionStore> sessionStoreProvider,
      Provider<ZensazoDatabaseWrapper> databaseWrapperProvider,
      Provider<AnalyticsStore> analyticsStoreProvider, Provider<MeshStore> meshStoreProvider) {
    return new CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory(module, signalCryptoServiceProvider, sessionStoreProvider, databaseWrapperProvider, analyticsStoreProvider, meshStoreProvider);
  }

  // Being static, this lets a caller that already holds the five dependencies build the manager
  // without any providers. checkNotNullFromProvides throws if the module method returns null
  // rather than passing the null on.
  public static CryptoManager provideCryptoManager$zensazo_crypto_release(CryptoModule instance,
      SignalCryptoService signalCryptoService, ZensazoSessionStore sessionStore,
      ZensazoDatabaseWrapper databaseWrapper, AnalyticsStore analyticsStore, MeshStore meshStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideCryptoManager$zensazo_release(signalCryptoService, sessionStore, databaseWrapper, analyticsStore, meshStore));
  }
}
