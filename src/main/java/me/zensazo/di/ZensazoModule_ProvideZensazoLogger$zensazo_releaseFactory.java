/*
 * Turns ZensazoModule's logger-providing method into a Dagger Factory for ILogger: the constructor
 * or create binds a module instance, and each get() forwards to the static helper, which calls the
 * module method and rejects a null result.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import me.zensazo.commons.utils.ILogger;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ZensazoModule_ProvideZensazoLogger$zensazo_releaseFactory implements Factory<ILogger> {
  public final ZensazoModule module;

  public ZensazoModule_ProvideZensazoLogger$zensazo_releaseFactory(ZensazoModule module) {
    this.module = module;
  }

  @Override
  public ILogger get() {
    return provideZensazoLogger$zensazo_release(module);
  }

  public static ZensazoModule_ProvideZensazoLogger$zensazo_releaseFactory create(
      ZensazoModule module) {
    return new ZensazoModule_ProvideZensazoLogger$zensazo_releaseFactory(module);
  }

  public static ILogger provideZensazoLogger$zensazo_release(ZensazoModule instance) {
    // A null from the module method throws here, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideZensazoLogger$zensazo_release());
  }
}
