/*
 * Supplies ZensazoInitialization through Dagger by wrapping a ZensazoModule: the factory holds the
 * module passed to create, and get routes through the static provide method, which asks the module
 * for the object and refuses a null.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import me.zensazo.ZensazoInitialization;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ZensazoModule_ProvideZensazoInitialization$zensazo_releaseFactory implements Factory<ZensazoInitialization> {
  public final ZensazoModule module;

  public ZensazoModule_ProvideZensazoInitialization$zensazo_releaseFactory(
      ZensazoModule module) {
    this.module = module;
  }

  @Override
  public ZensazoInitialization get() {
    // Each get call invokes the module afresh; the factory keeps no instance of its own.
    return provideZensazoInitialization$zensazo_release(module);
  }

  public static ZensazoModule_ProvideZensazoInitialization$zensazo_releaseFactory create(
      ZensazoModule module) {
    return new ZensazoModule_ProvideZensazoInitialization$zensazo_releaseFactory(module);
  }

  public static ZensazoInitialization provideZensazoInitialization$zensazo_release(
      ZensazoModule module) {
    // Null from the module ends in NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(module.provideZensazoInitialization$zensazo_release());
  }
}
