/*
 * Supplies the CoroutineExceptionHandler that CoroutinesScopesModule builds from a
 * ZensazoLoggerManager. get() pulls a logger manager from the stored provider and passes it to the
 * static method. That method calls the module singleton and rejects a null result. Nothing is kept
 * between calls, so each get() asks both the provider and the module again.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineExceptionHandler;

import me.zensazo.logger.ZensazoLoggerManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CoroutinesScopesModule_ProvideCoroutineExceptionHandler$zensazo_releaseFactory implements Factory<CoroutineExceptionHandler> {
  public final Provider<ZensazoLoggerManager> loggerManagerProvider;

  public CoroutinesScopesModule_ProvideCoroutineExceptionHandler$zensazo_releaseFactory(
      Provider<ZensazoLoggerManager> loggerManagerProvider) {
    this.loggerManagerProvider = loggerManagerProvider;
  }

  @Override
  public CoroutineExceptionHandler get() {
    // The logger manager is read from the provider on each call, not once at construction. A later
    // handler therefore gets whatever the provider returns at that moment.
    return provideCoroutineExceptionHandler$zensazo_release(loggerManagerProvider.get());
  }

  public static CoroutinesScopesModule_ProvideCoroutineExceptionHandler$zensazo_releaseFactory create(
      Provider<ZensazoLoggerManager> loggerManagerProvider) {
    // Same as the constructor. Unlike the dispatcher factories, it shares no instance; each call
    // makes a new factory.
    return new CoroutinesScopesModule_ProvideCoroutineExceptionHandler$zensazo_releaseFactory(loggerManagerProvider);
  }

  public static CoroutineExceptionHandler provideCoroutineExceptionHandler$zensazo_release(
      ZensazoLoggerManager loggerManager) {
    // Callers that already hold a logger manager can use this directly. A null handler from the
    // module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.provideCoroutineExceptionHandler$zensazo_release(loggerManager));
  }
}
