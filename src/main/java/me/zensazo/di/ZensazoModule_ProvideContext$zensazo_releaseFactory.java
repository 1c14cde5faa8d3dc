/*
 * Supplies the Context qualified as ApplicationContext from one ZensazoModule object given at
 * construction. Unlike the dispatcher factories, it is tied to a module instance rather than a
 * singleton. Each get() calls that module's provideContext method again and turns a null result
 * into a NullPointerException.
 */
package me.zensazo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ZensazoModule_ProvideContext$zensazo_releaseFactory implements Factory<Context> {
  public final ZensazoModule module;

  public ZensazoModule_ProvideContext$zensazo_releaseFactory(ZensazoModule module) {
    // The module is fixed for the life of the factory; supplying another module's context needs a
    // new factory.
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$zensazo_release(module);
  }

  public static ZensazoModule_ProvideContext$zensazo_releaseFactory create(ZensazoModule module) {
    return new ZensazoModule_ProvideContext$zensazo_releaseFactory(module);
  }

  /**
   * Lets callers that already hold a module read the context without a factory, with the same null
   * check as get().
   */
  public static Context provideContext$zensazo_release(ZensazoModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext$zensazo_release());
  }
}
