/*
 * Creates TransportManagerImpl by calling its constructor directly rather than a module method,
 * and takes the same six dependencies as the module-based TransportManager factory. get() resolves
 * each provider once, left to right, and forwards the values to newInstance, the only place here
 * that calls the constructor. Both metadata annotations are empty, so no scope or qualifier is
 * recorded for this binding. Nothing is cached, so every get() returns a newly constructed object.
 */
package me.zensazo.transport.internal;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.logger.ZensazoLoggerManager;
import me.zensazo.transaction.TransactionManager;
import me.zensazo.transport.PresenceManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TransportManagerImpl_Factory implements Factory<TransportManagerImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<CryptoManager> cryptoManagerProvider;

  public final Provider<PresenceManager> presenceManagerProvider;

  public final Provider<TransactionManager> transactionManagerProvider;

  public final Provider<ZensazoLoggerManager> loggerManagerProvider;

  public final Provider<CoroutineScope> coroutineScopeProvider;

  public TransportManagerImpl_Factory(Provider<Context> contextProvider,
      Provider<CryptoManager> cryptoManagerProvider,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.presenceManagerProvider = presenceManagerProvider;
    this.transactionManagerProvider = transactionManagerProvider;
    this.loggerManagerProvider = loggerManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public TransportManagerImpl get() {
    // Every call resolves all six providers afresh before constructing, so any caching comes only
    // from the providers themselves.
    return newInstance(contextProvider.get(), cryptoManagerProvider.get(), presenceManagerProvider.get(), transactionManagerProvider.get(), loggerManagerProvider.get(), coroutineScopeProvider.get());
  }

  // Like the constructor, this only stores the providers. Building the factory therefore triggers
  // no dependency creation.
  public static TransportManagerImpl_Factory create(Provider<Context> contextProvider,
      Provider<CryptoManager> cryptoManagerProvider,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<ZensazoLoggerManager> loggerManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new TransportManagerImpl_Factory(contextProvider, cryptoManagerProvider, presenceManagerProvider, transactionManagerProvider, loggerManagerProvider, coroutineScopeProvider);
  }

  public static TransportManagerImpl newInstance(Context context, CryptoManager cryptoManager,
      PresenceManager presenceManager, TransactionManager transactionManager,
      ZensazoLoggerManager loggerManager, CoroutineScope coroutineScope) {
    // There is no null check here, unlike the module factories, because a constructor call cannot
    // return null.
    return new TransportManagerImpl(context, cryptoManager, presenceManager, transactionManager, loggerManager, coroutineScope);
  }
}
