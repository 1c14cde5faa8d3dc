/*
 * Supplies the CoroutineScope qualified as ZensazoScope and IoDispatcher, which
 * CoroutinesScopesModule builds from a dispatcher and an exception handler. The two providers are
 * stored at construction. Each get() reads the dispatcher first, then the handler, and passes both
 * to the static method. That method calls the module singleton and turns a null result into a
 * NullPointerException. Nothing is kept between calls, so two get() calls ask the module twice.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "me.zensazo.commons.annotation.ZensazoScope",
    "me.zensazo.commons.annotation.IoDispatcher"
})
@DaggerGenerated
public final class CoroutinesScopesModule_ProvideIOCoroutineScopeFactory implements Factory<CoroutineScope> {
  // Any CoroutineDispatcher fits this type. Which one the scope runs on is decided by whoever
  // passes the provider in, not by this class.
  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public final Provider<CoroutineExceptionHandler> exceptionHandlerProvider;

  public CoroutinesScopesModule_ProvideIOCoroutineScopeFactory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideIOCoroutineScope(dispatcherProvider.get(), exceptionHandlerProvider.get());
  }

  public static CoroutinesScopesModule_ProvideIOCoroutineScopeFactory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    // Same as the constructor. Unlike the dispatcher factories' create(), it makes a new factory
    // on each call.
    return new CoroutinesScopesModule_ProvideIOCoroutineScopeFactory(dispatcherProvider, exceptionHandlerProvider);
  }

  public static CoroutineScope provideIOCoroutineScope(CoroutineDispatcher dispatcher,
      CoroutineExceptionHandler exceptionHandler) {
    // Lets callers that already have a dispatcher and handler build the scope without providers,
    // with the same null check as get().
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.provideIOCoroutineScope(dispatcher, exceptionHandler));
  }
}
