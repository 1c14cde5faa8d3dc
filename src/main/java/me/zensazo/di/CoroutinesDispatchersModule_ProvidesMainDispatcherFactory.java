/*
 * Supplies the coroutine dispatcher qualified as MainDispatcher by asking the
 * CoroutinesDispatchersModule singleton on every get(), with no caching here. create() returns the
 * one shared instance kept in MainDispatcherHolder instead of building a factory.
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
@QualifierMetadata("me.zensazo.commons.annotation.MainDispatcher")
public final class CoroutinesDispatchersModule_ProvidesMainDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainDispatcher();
  }

  public static CoroutinesDispatchersModule_ProvidesMainDispatcherFactory create() {
    return MainDispatcherHolder.factory;
  }

  public static CoroutineDispatcher providesMainDispatcher() {
    // A null from the module method ends in a NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(CoroutinesDispatchersModule.INSTANCE.providesMainDispatcher());
  }
}
