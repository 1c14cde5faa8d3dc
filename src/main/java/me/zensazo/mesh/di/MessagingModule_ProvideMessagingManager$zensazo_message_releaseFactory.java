/*
 * Supplies a MessageManager to the Dagger graph by collecting crypto, analytics, presence and
 * transaction managers plus a coroutine scope from their providers and passing them to the
 * messaging module. get() resolves the providers and hands them to the static provide method,
 * which calls the module and throws if it returns null. The class records singleton scope and a
 * ZensazoScope qualifier as metadata, but it holds no instance itself, so sharing one
 * MessageManager depends on whatever wraps this factory.
 */
package me.zensazo.mesh.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.analytics.AnalyticsManager;
import me.zensazo.crypto.CryptoManager;
import me.zensazo.mesh.MessageManager;
import me.zensazo.transaction.TransactionManager;
import me.zensazo.transport.PresenceManager;

/**
 * These annotations only describe the binding for Dagger's processing and change nothing at run
 * time in this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("me.zensazo.commons.annotation.ZensazoScope")
@DaggerGenerated
public final class MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory implements Factory<MessageManager> {
  /**
   * Module whose method builds the manager; it is kept so every get() can call it again.
   */
  public final MessagingModule module;

  public final Provider<CryptoManager> cryptoManagerProvider;

  public final Provider<AnalyticsManager> analyticsManagerProvider;

  public final Provider<PresenceManager> presenceManagerProvider;

  public final Provider<TransactionManager> transactionManagerProvider;

  public final Provider<CoroutineScope> coroutineScopeProvider;

  public MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory(
      MessagingModule module, Provider<CryptoManager> cryptoManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.module = module;
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.presenceManagerProvider = presenceManagerProvider;
    this.transactionManagerProvider = transactionManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public MessageManager get() {
    // Java evaluates arguments left to right, so the providers are queried once each per call in
    // the order crypto, analytics, presence, transaction, scope, and one that throws stops
    // construction before the module runs.
    return provideMessagingManager$zensazo_message_release(module, cryptoManagerProvider.get(), analyticsManagerProvider.get(), presenceManagerProvider.get(), transactionManagerProvider.get(), coroutineScopeProvider.get());
  }

  public static MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory create(
      MessagingModule module, Provider<CryptoManager> cryptoManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory(module, cryptoManagerProvider, analyticsManagerProvider, presenceManagerProvider, transactionManagerProvider, coroutineScopeProvider);
  }

  public static MessageManager provideMessagingManager$zensazo_message_release(
      MessagingModule instance, CryptoManager cryptoManager, AnalyticsManager analyticsManager,
      PresenceManager presenceManager, TransactionManager transactionManager,
      CoroutineScope coroutineScope) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers never receive a null MessageManager.
    return Preconditions.checkNotNullFromProvides(instance.provideMessagingManager$zensazo_release(cryptoManager, analyticsManager, presenceManager, transactionManager, coroutineScope));
  }
}
