/*
 * Supplies the ZensazoSessionStore binding by passing a SecureDataStore into the module's
 * provideZensazoSessionStore$zensazo_release. It is the middle link of a chain in these factories:
 * the Context gives the SecureDataStore, which gives this session store. The session store is then
 * consumed by both the SignalCryptoService and CryptoManager factories.
 */
package me.zensazo.crypto.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.internal.ZensazoSessionStore;
import me.zensazo.crypto.store.SecureDataStore;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory implements Factory<ZensazoSessionStore> {
  public final CryptoModule module;

  // A SecureDataStore is requested from this provider on every get() call, since this class keeps
  // no reference to a previous one.
  public final Provider<SecureDataStore> secureDataStoreProvider;

  public CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory(
      CryptoModule module, Provider<SecureDataStore> secureDataStoreProvider) {
    this.module = module;
    this.secureDataStoreProvider = secureDataStoreProvider;
  }

  @Override
  public ZensazoSessionStore get() {
    return provideZensazoSessionStore$zensazo_crypto_release(module, secureDataStoreProvider.get());
  }

  public static CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<SecureDataStore> secureDataStoreProvider) {
    return new CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory(module, secureDataStoreProvider);
  }

  // Throws through checkNotNullFromProvides if the module returns null, so no null session store
  // reaches its consumers.
  public static ZensazoSessionStore provideZensazoSessionStore$zensazo_crypto_release(
      CryptoModule instance, SecureDataStore secureDataStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideZensazoSessionStore$zensazo_release(secureDataStore));
  }
}
