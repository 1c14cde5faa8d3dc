/*
 * Adapts the module's TransportManager provider method to Dagger's Factory interface, so the
 * dependency graph can obtain a TransportManager. It holds six providers: the application Context,
 * the CryptoManager, the PresenceManager, the TransactionManager, the logger manager and the
 * coroutine scope. get() resolves all six in that order and hands them, with the module, to the
 * static helper. The helper forwards them to the module and throws if the module returns null. The
 * PresenceManager comes through its own Provider, so this factory depends on whatever binding
 * supplies PresenceManager.
 */
package me.zensazo.transport.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.logger.ZensazoLoggerManager;
import me.zensazo.transaction.TransactionManager;
import me.zensazo.transport.PresenceManager;
import me.zensazo.transport.TransportManager;

/**
 * Builds TransportManager through the module's provider method. The metadata records the
 * ApplicationContext qualifier on the Context and the ZensazoScope qualifier. Nothing is cached
 * here: each get() resolves every dependency and calls the module again.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "me.zensazo.commons.annotation.ZensazoScope"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TransportModule_ProvideTransportManager$transport_releaseFactory implements Factory<TransportManager> {
  public final TransportModule module;

  // Supplies the Context bound under the ApplicationContext qualifier that the metadata above
  // records.
  public final Provider<Context> contextProvider;

  public final Provider<CryptoManager> cryptoManagerProvider;

  // Resolved again on every get(). If its binding builds fresh objects, each TransportManager can
  // receive a different PresenceManager.
  public final Provider<PresenceManager> presenceManagerProvider;

  public final Provider<TransactionManager> transactionManagerProvider;

  public final Provider<ZensazoLoggerManager> loggerManagerProvider;

  public final Provider<CoroutineScope> coroutineScopeProvider;

  public TransportModule_ProvideTransportManager$transport_releaseFactory(TransportModule module,
      Provider<Context> contextProvider, Provider<CryptoManager> cryptoManagerProvider,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.presenceManagerProvider = presenceManagerProvider;
    this.transactionManagerProvider = transactionManagerProvider;
    this.loggerManagerProvider = loggerManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public TransportManager get() {
    // The providers are called left to right in the order they are declared. A failure in any of
    // them stops construction before the module is called.
    return provideTransportManager$transport_release(module, contextProvider.get(), cryptoManagerProvider.get(), presenceManagerProvider.get(), transactionManagerProvider.get(), loggerManagerProvider.get(), coroutineScopeProvider.get());
  }

  // A static entry point equivalent to the constructor. It stores the providers without calling
  // any of them, so no dependency is resolved until get().
  public static TransportModule_ProvideTransportManager$transport_releaseFactory create(
      TransportModule module, Provider<Context> contextProvider,
      Provider<CryptoManager> cryptoManagerProvider,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new TransportModule_ProvideTransportManager$transport_releaseFactory(module, contextProvider, cryptoManagerProvider, presenceManagerProvider, transactionManagerProvider, loggerManagerProvider, coroutineScopeProvider);
  }

  public static TransportManager provideTransportManager$transport_release(TransportModule instance,
      Context context, CryptoManager cryptoManager, PresenceManager presenceManager,
      TransactionManager transactionManager, ZensazoLoggerManager loggerManager,
      CoroutineScope coroutineScope) {
    // Being public and static, this lets callers invoke the module method with dependencies they
    // have already resolved, bypassing the providers. A null return still raises a
    // NullPointerException through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideTransportManager$zensazo_release(context, cryptoManager, presenceManager, transactionManager, loggerManager, coroutineScope));
  }
}
