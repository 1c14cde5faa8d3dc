/*
 * Builds an OkHttpClient from the network module with no inputs, unlike the authenticated client
 * factory, which needs an interceptor. get() defers to the static provide method, which throws on
 * a null client.
 */
package me.zensazo.network.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

/**
 * No scope value is recorded, so nothing here shares one client between callers.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkRepositoryModule_ProvideStandardClientFactory implements Factory<OkHttpClient> {
  public final NetworkRepositoryModule module;

  public NetworkRepositoryModule_ProvideStandardClientFactory(NetworkRepositoryModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideStandardClient(module);
  }

  public static NetworkRepositoryModule_ProvideStandardClientFactory create(
      NetworkRepositoryModule module) {
    return new NetworkRepositoryModule_ProvideStandardClientFactory(module);
  }

  public static OkHttpClient provideStandardClient(NetworkRepositoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStandardClient());
  }
}
