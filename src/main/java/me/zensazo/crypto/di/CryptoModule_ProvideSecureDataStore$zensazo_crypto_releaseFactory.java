/*
 * Supplies the SecureDataStore binding from an application Context, the root of a chain in these
 * factories. The session store is built from this store, and the session store in turn feeds the
 * crypto service and the CryptoManager.
 */
package me.zensazo.crypto.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.store.SecureDataStore;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory implements Factory<SecureDataStore> {
  public final CryptoModule module;

  public final Provider<Context> contextProvider;

  public CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory(CryptoModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureDataStore get() {
    return provideSecureDataStore$zensazo_crypto_release(module, contextProvider.get());
  }

  public static CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<Context> contextProvider) {
    return new CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory(module, contextProvider);
  }

  // Any null returned by the module is turned into an exception by checkNotNullFromProvides, so
  // callers never receive a null store.
  public static SecureDataStore provideSecureDataStore$zensazo_crypto_release(CryptoModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideSecureDataStore$zensazo_release(context));
  }
}
