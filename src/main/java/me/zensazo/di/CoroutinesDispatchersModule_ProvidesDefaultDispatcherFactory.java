/*
 * Supplies the coroutine dispatcher qualified as DefaultDispatcher by asking the
 * CoroutinesDispatchersModule singleton on every get(), with no caching here. create() does not
 * build a factory but returns the one shared instance kept in DefaultDispatcherHolder.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("me.zensazo.commons.annotation.DefaultDispatcher")
public final class CoroutinesDispatchersModule_ProvidesDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesDefaultDispatcher();
  }

  public static CoroutinesDispatchersModule_ProvidesDefaultDispatcherFactory create(
      ) {
    return DefaultDispatcherHolder.factory;
  }

  public static CoroutineDispatcher providesDefaultDispatcher() {
    // A null from the module method ends in a NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(CoroutinesDispatchersModule.INSTANCE.providesDefaultDispatcher());
  }
}
