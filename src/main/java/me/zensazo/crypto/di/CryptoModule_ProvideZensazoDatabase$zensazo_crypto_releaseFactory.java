/*
 * Supplies the ZensazoDatabaseWrapper binding from an application Context. The mesh store,
 * analytics store, crypto service and CryptoManager factories all depend on this wrapper, and each
 * asks its own provider for it.
 */
package me.zensazo.crypto.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.database.ZensazoDatabaseWrapper;

/**
 * The Singleton scope is metadata only here. This factory asks the module for a new wrapper on
 * each get().
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory implements Factory<ZensazoDatabaseWrapper> {
  public final CryptoModule module;

  public final Provider<Context> contextProvider;

  public CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory(CryptoModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ZensazoDatabaseWrapper get() {
    return provideZensazoDatabase$zensazo_crypto_release(module, contextProvider.get());
  }

  public static CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<Context> contextProvider) {
    return new CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory(module, contextProvider);
  }

  // A null wrapper from the module raises an exception through checkNotNullFromProvides instead of
  // being returned.
  public static ZensazoDatabaseWrapper provideZensazoDatabase$zensazo_crypto_release(
      CryptoModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideZensazoDatabase$zensazo_release(context));
  }
}
