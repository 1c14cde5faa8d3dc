/*
 * Creates an OkHttpClient through the network module, using an AuthenticationInterceptor obtained
 * from its provider. get() fetches the interceptor and calls the static provide method, which
 * calls the module and throws when it gets null back.
 */
package me.zensazo.network.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.network.interceptor.AuthenticationInterceptor;

import okhttp3.OkHttpClient;

/**
 * The scope metadata carries no value, so no scope is recorded and each get() goes back to the
 * module instead of reusing an earlier client.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkRepositoryModule_ProvideAuthenticatedClientFactory implements Factory<OkHttpClient> {
  public final NetworkRepositoryModule module;

  public final Provider<AuthenticationInterceptor> interceptorProvider;

  public NetworkRepositoryModule_ProvideAuthenticatedClientFactory(NetworkRepositoryModule module,
      Provider<AuthenticationInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // A fresh interceptor is requested from its provider on every call, before the module builds
    // the client.
    return provideAuthenticatedClient(module, interceptorProvider.get());
  }

  public static NetworkRepositoryModule_ProvideAuthenticatedClientFactory create(
      NetworkRepositoryModule module, Provider<AuthenticationInterceptor> interceptorProvider) {
    return new NetworkRepositoryModule_ProvideAuthenticatedClientFactory(module, interceptorProvider);
  }

  public static OkHttpClient provideAuthenticatedClient(NetworkRepositoryModule instance,
      AuthenticationInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticatedClient(interceptor));
  }
}
