/*
 * Builds the LicenseRepositoryManager binding by pulling an OkHttpClient and a Json instance from
 * their providers and passing both to the network module. The static provide method performs the
 * module call and throws if the module returns null. Scope and @Named qualifier are annotation
 * metadata only, so this factory creates a new manager each time get() is called.
 */
package me.zensazo.network.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import me.zensazo.network.LicenseRepositoryManager;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory implements Factory<LicenseRepositoryManager> {
  public final NetworkRepositoryModule module;

  public final Provider<OkHttpClient> clientProvider;

  public final Provider<Json> jsonProvider;

  public NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory(
      NetworkRepositoryModule module, Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public LicenseRepositoryManager get() {
    // Both providers are read in argument order, client first, on every call, so a provider
    // failure surfaces here before the module is reached.
    return provideLicenseRepositoryManager(module, clientProvider.get(), jsonProvider.get());
  }

  public static NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory create(
      NetworkRepositoryModule module, Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory(module, clientProvider, jsonProvider);
  }

  public static LicenseRepositoryManager provideLicenseRepositoryManager(
      NetworkRepositoryModule instance, OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseRepositoryManager(client, json));
  }
}
