/*
 * Supplies a Json instance from the network module with no inputs of its own. get() and the static
 * provide method both reach the module's Json method, and a null return is rejected.
 */
package me.zensazo.network.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory implements Factory<Json> {
  public final NetworkRepositoryModule module;

  public NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory(
      NetworkRepositoryModule module) {
    this.module = module;
  }

  @Override
  public Json get() {
    return provideJson$zensazo_network_release(module);
  }

  public static NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory create(
      NetworkRepositoryModule module) {
    return new NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory(module);
  }

  public static Json provideJson$zensazo_network_release(NetworkRepositoryModule instance) {
    // Singleton scope is recorded only as metadata; this call reaches the module every time it
    // runs, so sharing one Json depends on the component.
    return Preconditions.checkNotNullFromProvides(instance.provideJson$zensazo_release());
  }
}
