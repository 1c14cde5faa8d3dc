/*
 * Builds AuthenticationInterceptor instances for Dagger, taking the CryptoManager from a Provider
 * at each get() instead of when the factory is made.
 */
package me.zensazo.network.interceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.CryptoManager;

/**
 * Empty scope metadata means nothing is cached, so each get() returns a new interceptor.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  public final Provider<CryptoManager> cryptoManagerProvider;

  public AuthenticationInterceptor_Factory(Provider<CryptoManager> cryptoManagerProvider) {
    this.cryptoManagerProvider = cryptoManagerProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    return newInstance(cryptoManagerProvider.get());
  }

  public static AuthenticationInterceptor_Factory create(Provider<CryptoManager> cryptoManagerProvider) {
    return new AuthenticationInterceptor_Factory(cryptoManagerProvider);
  }

  /**
   * Lets callers construct the interceptor directly when they already hold a CryptoManager.
   */
  public static AuthenticationInterceptor newInstance(CryptoManager cryptoManager) {
    return new AuthenticationInterceptor(cryptoManager);
  }
}
