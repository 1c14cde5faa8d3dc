/*
 * Builds the PublicRepositoryManager binding by taking an OkHttpClient and a Json instance from
 * their providers and passing them to the network module. The static provide method makes that
 * call and throws when the result is null. Singleton scope and @Named qualifier are metadata only,
 * and this factory asks the module again on every get().
 */
package me.zensazo.network.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import me.zensazo.network.PublicRepositoryManager;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory implements Factory<PublicRepositoryManager> {
  public final NetworkRepositoryModule module;

  public final Provider<OkHttpClient> clientProvider;

  public final Provider<Json> jsonProvider;

  public NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory(
      NetworkRepositoryModule module, Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PublicRepositoryManager get() {
    // The client and the Json are read anew on each call, client first, and are not kept between
    // calls.
    return providePublicRepositoryManager(module, clientProvider.get(), jsonProvider.get());
  }

  public static NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory create(
      NetworkRepositoryModule module, Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory(module, clientProvider, jsonProvider);
  }

  public static PublicRepositoryManager providePublicRepositoryManager(
      NetworkRepositoryModule instance, OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(instance.providePublicRepositoryManager(client, json));
  }
}
