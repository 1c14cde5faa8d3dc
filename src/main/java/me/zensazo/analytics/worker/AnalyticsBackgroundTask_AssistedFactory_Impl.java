/*
 * Adapts AnalyticsBackgroundTask_Factory to the AnalyticsBackgroundTask_AssistedFactory interface.
 * Callers supply the per-run Context and WorkerParameters, and the delegate fills in the injected
 * dependencies. Both static methods wrap a single new adapter in an InstanceFactory, which returns
 * that same adapter on every get; they differ only in the provider type they return.
 */
package me.zensazo.analytics.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class AnalyticsBackgroundTask_AssistedFactory_Impl implements AnalyticsBackgroundTask_AssistedFactory {
  public final AnalyticsBackgroundTask_Factory delegateFactory;

  public AnalyticsBackgroundTask_AssistedFactory_Impl(AnalyticsBackgroundTask_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AnalyticsBackgroundTask create(Context context, WorkerParameters params) {
    // Each call builds a new task, and the delegate injects its fields after construction.
    return delegateFactory.get(context, params);
  }

  public static Provider<AnalyticsBackgroundTask_AssistedFactory> create(
      AnalyticsBackgroundTask_Factory delegateFactory) {
    return InstanceFactory.create(new AnalyticsBackgroundTask_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AnalyticsBackgroundTask_AssistedFactory> createFactoryProvider(
      AnalyticsBackgroundTask_Factory delegateFactory) {
    return InstanceFactory.create(new AnalyticsBackgroundTask_AssistedFactory_Impl(delegateFactory));
  }
}
