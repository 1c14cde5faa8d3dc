/*
 * Supplies the coroutine dispatcher qualified as MainImmediateDispatcher by asking the
 * CoroutinesDispatchersModule singleton on every get(), with no caching here. create() returns the
 * one shared instance kept in MainImmediateDispatcherHolder instead of building a new factory.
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
@QualifierMetadata("me.zensazo.commons.annotation.MainImmediateDispatcher")
public final class CoroutinesDispatchersModule_ProvidesMainImmediateDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainImmediateDispatcher();
  }

  public static CoroutinesDispatchersModule_ProvidesMainImmediateDispatcherFactory create() {
    return MainImmediateDispatcherHolder.factory;
  }

  public static CoroutineDispatcher providesMainImmediateDispatcher() {
    // A null from the module method ends in a NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(CoroutinesDispatchersModule.INSTANCE.providesMainImmediateDispatcher());
  }
}
