/*
 * Supplies the MeshStore binding by asking the module to build it from the database wrapper, the
 * same dependency the analytics store factory uses. get() resolves the wrapper provider on each
 * call and goes through the static method, which rejects a null result.
 */
package me.zensazo.crypto.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.database.ZensazoDatabaseWrapper;
import me.zensazo.crypto.service.MeshStore;

/**
 * Nothing here caches: the Singleton scope is only recorded as metadata, and each get() call runs
 * the module method again.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory implements Factory<MeshStore> {
  public final CryptoModule module;

  public final Provider<ZensazoDatabaseWrapper> databaseWrapperProvider;

  public CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory(CryptoModule module,
      Provider<ZensazoDatabaseWrapper> databaseWrapperProvider) {
    this.module = module;
    this.databaseWrapperProvider = databaseWrapperProvider;
  }

  @Override
  public MeshStore get() {
    return provideMeshMessageStore$zensazo_crypto_release(module, databaseWrapperProvider.get());
  }

  public static CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<ZensazoDatabaseWrapper> databaseWrapperProvider) {
    return new CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory(module, databaseWrapperProvider);
  }

  // Can be called directly with an existing wrapper. A null from
  // provideMeshMessageStore$zensazo_release becomes an exception, never a null MeshStore.
  public static MeshStore provideMeshMessageStore$zensazo_crypto_release(CryptoModule instance,
      ZensazoDatabaseWrapper databaseWrapper) {
    return Preconditions.checkNotNullFromProvides(instance.provideMeshMessageStore$zensazo_release(databaseWrapper));
  }
}
