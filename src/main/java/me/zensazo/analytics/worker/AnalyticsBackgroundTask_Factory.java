/*
 * Creates AnalyticsBackgroundTask objects from a caller-supplied Context and WorkerParameters,
 * then sets their cryptoManager and analyticsRepo fields from the held providers. get constructs
 * first and injects second, so the constructor cannot see those fields yet.
 */
package me.zensazo.analytics.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.network.AnalyticsRepositoryManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsBackgroundTask_Factory {
  public final Provider<CryptoManager> cryptoManagerProvider;

  public final Provider<AnalyticsRepositoryManager> analyticsRepoProvider;

  public AnalyticsBackgroundTask_Factory(Provider<CryptoManager> cryptoManagerProvider,
      Provider<AnalyticsRepositoryManager> analyticsRepoProvider) {
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.analyticsRepoProvider = analyticsRepoProvider;
  }

  /**
   * Not a Factory<T>, because the two runtime arguments cannot come from the graph; every call
   * returns a new instance.
   */
  public AnalyticsBackgroundTask get(Context context, WorkerParameters params) {
    AnalyticsBackgroundTask instance = newInstance(context, params);
    // The crypto manager is injected before the repository, and each provider is queried once per
    // task.
    AnalyticsBackgroundTask_MembersInjector.injectCryptoManager(instance, cryptoManagerProvider.get());
    AnalyticsBackgroundTask_MembersInjector.injectAnalyticsRepo(instance, analyticsRepoProvider.get());
    return instance;
  }

  public static AnalyticsBackgroundTask_Factory create(
      Provider<CryptoManager> cryptoManagerProvider,
      Provider<AnalyticsRepositoryManager> analyticsRepoProvider) {
    return new AnalyticsBackgroundTask_Factory(cryptoManagerProvider, analyticsRepoProvider);
  }

  /**
   * Builds the task with no injection, so callers using this method directly must set the fields
   * themselves.
   */
  public static AnalyticsBackgroundTask newInstance(Context context, WorkerParameters params) {
    return new AnalyticsBackgroundTask(context, params);
  }
}
