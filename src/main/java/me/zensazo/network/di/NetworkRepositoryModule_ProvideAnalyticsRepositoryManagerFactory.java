/*
 * Produces the AnalyticsRepositoryManager binding from an OkHttpClient and a Json instance, each
 * taken from its provider when get() runs. Both values go through the static provide method to the
 * network module, and a null result is rejected. The class is marked singleton-scoped and
 * qualified with @Named, yet this factory itself asks the module for a new manager on every get().
 */
package me.zensazo.network.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import me.zensazo.network.AnalyticsRepositoryManager;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory implements Factory<AnalyticsRepositoryManager> {
  public final NetworkRepositoryModule module;

  public final Provider<OkHttpClient> clientProvider;

  public final Provider<Json> jsonProvider;

  public NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory(NetworkRepositoryModule module,
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AnalyticsRepositoryManager get() {
    // Which OkHttpClient arrives depends on how the component wires clientProvider; the network
    // module has both a standard and an authenticated client binding, and this class does not
    // choose between them.
    return provideAnalyticsRepositoryManager(module, clientProvider.get(), jsonProvider.get());
  }

  public static NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory create(
      NetworkRepositoryModule module, Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory(module, clientProvider, jsonProvider);
  }

  public static AnalyticsRepositoryManager provideAnalyticsRepositoryManager(
      NetworkRepositoryModule instance, OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsRepositoryManager(client, json));
  }
}
