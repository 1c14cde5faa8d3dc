/*
 * Provides ZensazoSession to Dagger from a ZensazoModule held by the factory: get calls the static
 * provide method, which calls the module and checks that the result is not null.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import me.zensazo.ZensazoSession;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ZensazoModule_ProvideZensazoSession$zensazo_releaseFactory implements Factory<ZensazoSession> {
  public final ZensazoModule module;

  public ZensazoModule_ProvideZensazoSession$zensazo_releaseFactory(ZensazoModule module) {
    this.module = module;
  }

  @Override
  public ZensazoSession get() {
    // No stored instance: each get asks the module for a new result.
    return provideZensazoSession$zensazo_release(module);
  }

  public static ZensazoModule_ProvideZensazoSession$zensazo_releaseFactory create(
      ZensazoModule module) {
    return new ZensazoModule_ProvideZensazoSession$zensazo_releaseFactory(module);
  }

  public static ZensazoSession provideZensazoSession$zensazo_release(ZensazoModule module) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideZensazoSession$zensazo_release());
  }
}
