/*
 * Supplies the SignalCryptoService binding by feeding an application Context, a Json instance, the
 * database wrapper and the session store into the module's
 * provideSignalCryptoService$zensazo_release. The wrapper and the session store both come from
 * sibling factories. The resulting service is in turn one of the inputs to the CryptoManager
 * factory. get() resolves all four providers on each call, with no caching in this class.
 */
package me.zensazo.crypto.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import me.zensazo.crypto.database.ZensazoDatabaseWrapper;
import me.zensazo.crypto.internal.ZensazoSessionStore;
import me.zensazo.crypto.service.SignalCryptoService;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "javax.inject.Named"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory implements Factory<SignalCryptoService> {
  public final CryptoModule module;

  public final Provider<Context> contextProvider;

  public final Provider<Json> jsonProvider;

  public final Provider<ZensazoDatabaseWrapper> databaseWrapperProvider;

  public final Provider<ZensazoSessionStore> sessionStoreProvider;

  public CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory(
      CryptoModule module, Provider<Context> contextProvider, Provider<Json> jsonProvider,
      Provider<ZensazoDatabaseWrapper> databaseWrapperProvider,
      Provider<ZensazoSessionStore> sessionStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public SignalCryptoService get() {
    // Arguments are evaluated left to right, so the context is resolved first and the session
    // store last, all afresh on each call.
    return provideSignalCryptoService$zensazo_crypto_release(module, contextProvider.get() ,jsonProvider.get() ,databaseWrapperProvider.get() ,sessionStoreProvider.get());
  }

  public static CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory create(
      CryptoModule module, Provider<Context> contextProvider, Provider<Json> jsonProvider,
      Provider<ZensazoDatabaseWrapper> databaseWrapperProvider,
      Provider<ZensazoSessionStore> sessionStoreProvider) {
    return new CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory(module, contextProvider, jsonProvider, databaseWrapperProvider, sessionStoreProvider);
  }

  // A static entry point for callers that already have all four objects. checkNotNullFromProvides
  // throws on a null service rather than returning it.
  public static SignalCryptoService provideSignalCryptoService$zensazo_crypto_release(
      CryptoModule instance, Context context, Json json, ZensazoDatabaseWrapper databaseWrapper,
      ZensazoSessionStore sessionStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignalCryptoService$zensazo_release(context, json, databaseWrapper, sessionStore));
  }
}
