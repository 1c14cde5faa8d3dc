/*
 * Hands ZensazoDeviceCapabilities to Dagger by delegating to one ZensazoModule: create or the
 * constructor binds the module, get forwards to the static provide method, and that method calls
 * the module and rejects a null result.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import me.zensazo.ZensazoDeviceCapabilities;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ZensazoModule_ProvideZensazoDeviceCapabilities$zensazo_releaseFactory implements Factory<ZensazoDeviceCapabilities> {
  public final ZensazoModule module;

  public ZensazoModule_ProvideZensazoDeviceCapabilities$zensazo_releaseFactory(
      ZensazoModule module) {
    this.module = module;
  }

  @Override
  public ZensazoDeviceCapabilities get() {
    return provideZensazoDeviceCapabilities$zensazo_release(module);
  }

  public static ZensazoModule_ProvideZensazoDeviceCapabilities$zensazo_releaseFactory create(
      ZensazoModule module) {
    return new ZensazoModule_ProvideZensazoDeviceCapabilities$zensazo_releaseFactory(module);
  }

  public static ZensazoDeviceCapabilities provideZensazoDeviceCapabilities$zensazo_release(
      ZensazoModule module) {
    // A null from the module throws NullPointerException rather than being returned.
    return Preconditions.checkNotNullFromProvides(module.provideZensazoDeviceCapabilities$zensazo_release());
  }
}
