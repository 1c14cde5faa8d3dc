/*
 * Supplies the CoroutineScope qualified as MainDispatcher, which CoroutinesScopesModule builds
 * from a dispatcher and an exception handler. Both providers are stored at construction. Each
 * get() reads the dispatcher first, then the handler, and passes them to the static method. That
 * method calls the module singleton and turns a null result into a NullPointerException. Nothing
 * is kept between calls, so every get() asks the module again.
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
@QualifierMetadata("me.zensazo.commons.annotation.MainDispatcher")
@DaggerGenerated
public final class CoroutinesScopesModule_ProvideMainCoroutineScopeFactory implements Factory<CoroutineScope> {
  /**
   * Any CoroutineDispatcher fits this type. The thread the scope uses follows from whichever
   * provider the caller passes in.
   */
  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public final Provider<CoroutineExceptionHandler> exceptionHandlerProvider;

  public CoroutinesScopesModule_ProvideMainCoroutineScopeFactory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideMainCoroutineScope(dispatcherProvider.get(), exceptionHandlerProvider.get());
  }

  public static CoroutinesScopesModule_ProvideMainCoroutineScopeFactory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    // Same as the constructor; each call makes a new factory and shares nothing.
    return new CoroutinesScopesModule_ProvideMainCoroutineScopeFactory(dispatcherProvider, exceptionHandlerProvider);
  }

  public static CoroutineScope provideMainCoroutineScope(CoroutineDispatcher dispatcher,
      CoroutineExceptionHandler exceptionHandler) {
    // Lets callers that already hold a dispatcher and handler build the scope without providers,
    // with the same null check as get().
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.provideMainCoroutineScope(dispatcher, exceptionHandler));
  }
}
