/*
 * Supplies a Context from AnalyticsModule.provideContext$zensazo_release, calling it on every get
 * and throwing NullPointerException if it returns null. Despite the Singleton metadata, the
 * caching comes from the DoubleCheck wrapper that AnalyticsComponentImpl places around this
 * factory.
 */
package me.zensazo.analytics.worker;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class AnalyticsModule_ProvideContext$zensazo_analytics_releaseFactory implements Factory<Context> {
  public final AnalyticsModule module;

  public AnalyticsModule_ProvideContext$zensazo_analytics_releaseFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$zensazo_analytics_release(module);
  }

  public static AnalyticsModule_ProvideContext$zensazo_analytics_releaseFactory create(
      AnalyticsModule module) {
    return new AnalyticsModule_ProvideContext$zensazo_analytics_releaseFactory(module);
  }

  /**
   * This static path gives the same null-checked context without building a factory.
   */
  public static Context provideContext$zensazo_analytics_release(AnalyticsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext$zensazo_release());
  }
}
