/*
 * Ties ZensazoController lookup to one ZensazoModule object. The constructor or create() stores
 * the module, and get() passes it to the static method. That method calls the module's controller
 * method and rejects a null result with a NullPointerException.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Supplies the controller built by the given ZensazoModule. Nothing is cached here, so each get()
 * asks the module again.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ZensazoModule_ProvideZensazoController$zensazo_releaseFactory implements Factory<ZensazoController> {
  /**
   * Fixed at construction; supplying a controller from a different module needs a new factory.
   */
  public final ZensazoModule module;

  public ZensazoModule_ProvideZensazoController$zensazo_releaseFactory(ZensazoModule module) {
    this.module = module;
  }

  @Override
  public ZensazoController get() {
    return provideZensazoController$zensazo_release(module);
  }

  public static ZensazoModule_ProvideZensazoController$zensazo_releaseFactory create(
      ZensazoModule module) {
    // Same as the constructor; each call makes a separate factory.
    return new ZensazoModule_ProvideZensazoController$zensazo_releaseFactory(module);
  }

  public static ZensazoController provideZensazoController$zensazo_release(ZensazoModule instance) {
    // Usable directly by callers that already hold a module, with the same null check that get()
    // applies.
    return Preconditions.checkNotNullFromProvides(instance.provideZensazoController$zensazo_release());
  }
}
