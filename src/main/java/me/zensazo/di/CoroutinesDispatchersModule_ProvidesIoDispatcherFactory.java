/*
 * Supplies the coroutine dispatcher qualified as IoDispatcher by asking the
 * CoroutinesDispatchersModule singleton on every get(), with no caching here. create() returns the
 * one shared instance kept in IoDispatcherHolder instead of building a factory.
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
@QualifierMetadata("me.zensazo.commons.annotation.IoDispatcher")
public final class CoroutinesDispatchersModule_ProvidesIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesIoDispatcher();
  }

  public static CoroutinesDispatchersModule_ProvidesIoDispatcherFactory create() {
    return IoDispatcherHolder.factory;
  }

  public static CoroutineDispatcher providesIoDispatcher() {
    // A null from the module method ends in a NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(CoroutinesDispatchersModule.INSTANCE.providesIoDispatcher());
  }
}
