/*
 * Fills the cryptoManager and analyticsRepo fields of an existing AnalyticsBackgroundTask.
 * injectMembers pulls one value from each held provider and hands it to the matching static
 * setter. AnalyticsBackgroundTask_Factory and AnalyticsComponentImpl also call these static
 * setters directly, supplying values from their own providers. The crypto manager is always set
 * first, then the repository.
 */
package me.zensazo.analytics.worker;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.network.AnalyticsRepositoryManager;

@QualifierMetadata
@DaggerGenerated
public final class AnalyticsBackgroundTask_MembersInjector implements MembersInjector<AnalyticsBackgroundTask> {
  public final Provider<CryptoManager> cryptoManagerProvider;

  public final Provider<AnalyticsRepositoryManager> analyticsRepoProvider;

  public AnalyticsBackgroundTask_MembersInjector(Provider<CryptoManager> cryptoManagerProvider,
      Provider<AnalyticsRepositoryManager> analyticsRepoProvider) {
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.analyticsRepoProvider = analyticsRepoProvider;
  }

  public static MembersInjector<AnalyticsBackgroundTask> create(
      Provider<CryptoManager> cryptoManagerProvider,
      Provider<AnalyticsRepositoryManager> analyticsRepoProvider) {
    return new AnalyticsBackgroundTask_MembersInjector(cryptoManagerProvider, analyticsRepoProvider);
  }

  @Override
  public void injectMembers(AnalyticsBackgroundTask instance) {
    // If the repository provider throws, the task keeps its newly set cryptoManager but gets no
    // repository.
    injectCryptoManager(instance, cryptoManagerProvider.get());
    injectAnalyticsRepo(instance, analyticsRepoProvider.get());
  }

  @InjectedFieldSignature("me.zensazo.analytics.worker.AnalyticsBackgroundTask.cryptoManager")
  public static void injectCryptoManager(AnalyticsBackgroundTask instance,
      CryptoManager cryptoManager) {
    // A plain field write with no null check, so a null value is stored exactly as given.
    instance.cryptoManager = cryptoManager;
  }

  @InjectedFieldSignature("me.zensazo.analytics.worker.AnalyticsBackgroundTask.analyticsRepo")
  public static void injectAnalyticsRepo(AnalyticsBackgroundTask instance,
      AnalyticsRepositoryManager analyticsRepo) {
    // The same unchecked direct write as the crypto setter, so analyticsRepo must be visible to
    // this package.
    instance.analyticsRepo = analyticsRepo;
  }
}
