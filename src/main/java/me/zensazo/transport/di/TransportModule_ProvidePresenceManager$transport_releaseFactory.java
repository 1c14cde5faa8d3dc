/*
 * Adapts the module's PresenceManager provider method to Dagger's Factory interface. get() takes
 * one value from each of the three providers and passes them, with the stored module, to the
 * static helper, which calls the module and rejects a null result. The constructor and create()
 * both only store their arguments, so either can build the factory.
 */
package me.zensazo.transport.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.logger.ZensazoLoggerManager;
import me.zensazo.transaction.TransactionManager;
import me.zensazo.transport.PresenceManager;

/**
 * Builds PresenceManager through the module's provider method. The Singleton scope and
 * ZensazoScope qualifier are recorded here only as metadata. This class caches nothing, so every
 * get() call builds a new instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("me.zensazo.commons.annotation.ZensazoScope")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TransportModule_ProvidePresenceManager$transport_releaseFactory implements Factory<PresenceManager> {
  // The module whose provider method does the real construction. It is not null-checked here, so a
  // null module fails only when get() runs and the helper calls it.
  public final TransportModule module;

  public final Provider<TransactionManager> transactionManagerProvider;

  public final Provider<ZensazoLoggerManager> loggerManagerProvider;

  public final Provider<CoroutineScope> coroutineScopeProvider;

  public TransportModule_ProvidePresenceManager$transport_releaseFactory(TransportModule module,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.module = module;
    this.transactionManagerProvider = transactionManagerProvider;
    this.loggerManagerProvider = loggerManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public PresenceManager get() {
    // Java evaluates arguments left to right, so the transaction manager is resolved first, then
    // the logger manager, then the coroutine scope. An exception from any provider stops the call
    // before the module runs.
    return providePresenceManager$transport_release(module, transactionManagerProvider.get(), loggerManagerProvider.get(), coroutineScopeProvider.get());
  }

  public static TransportModule_ProvidePresenceManager$transport_releaseFactory create(
      TransportModule module, Provider<TransactionManager> transactionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new TransportModule_ProvidePresenceManager$transport_releaseFactory(module, transactionManagerProvider, loggerManagerProvider, coroutineScopeProvider);
  }

  public static PresenceManager providePresenceManager$transport_release(TransportModule instance,
      TransactionManager transactionManager, ZensazoLoggerManager loggerManager,
      CoroutineScope coroutineScope) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of passing null on to whatever injects the PresenceManager.
    return Preconditions.checkNotNullFromProvides(instance.providePresenceManager$zensazo_release(transactionManager, loggerManager, coroutineScope));
  }
}
