/*
 * Gives Dagger a ZensazoTransmission by forwarding to a ZensazoModule that the factory stores at
 * construction: get calls the static provide method, which fetches the value from the module and
 * fails on null.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import me.zensazo.ZensazoTransmission;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ZensazoModule_ProvideZensazoTransmission$zensazo_releaseFactory implements Factory<ZensazoTransmission> {
  public final ZensazoModule module;

  public ZensazoModule_ProvideZensazoTransmission$zensazo_releaseFactory(
      ZensazoModule module) {
    this.module = module;
  }

  @Override
  public ZensazoTransmission get() {
    // The factory keeps no state besides the module, so each get repeats the module call.
    return provideZensazoTransmission$zensazo_release(module);
  }

  public static ZensazoModule_ProvideZensazoTransmission$zensazo_releaseFactory create(
      ZensazoModule module) {
    return new ZensazoModule_ProvideZensazoTransmission$zensazo_releaseFactory(module);
  }

  public static ZensazoTransmission provideZensazoTransmission$zensazo_release(
      ZensazoModule module) {
    // If the module yields null, NullPointerException is thrown instead.
    return Preconditions.checkNotNullFromProvides(module.provideZensazoTransmission$zensazo_release());
  }
}
