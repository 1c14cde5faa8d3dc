/*
 * Supplies the CoroutineScope qualified as DefaultDispatcher, which CoroutinesScopesModule builds
 * from a dispatcher and an exception handler. The providers are kept from construction. Each get()
 * reads the dispatcher first, then the handler, and passes them to the static method. That method
 * calls the module singleton and turns a null result into a NullPointerException. Nothing is
 * cached, so repeated get() calls ask the module each time.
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
@QualifierMetadata("me.zensazo.commons.annotation.DefaultDispatcher")
@DaggerGenerated
public final class CoroutinesScopesModule_ProvidesDefaultCoroutineScopeFactory implements Factory<CoroutineScope> {
  /**
   * Any CoroutineDispatcher fits this type. The dispatcher actually used comes from whichever
   * provider the caller supplies.
   */
  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public final Provider<CoroutineExceptionHandler> exceptionHandlerProvider;

  public CoroutinesScopesModule_ProvidesDefaultCoroutineScopeFactory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CoroutineScope get() {
    return providesDefaultCoroutineScope(dispatcherProvider.get(), exceptionHandlerProvider.get());
  }

  public static CoroutinesScopesModule_ProvidesDefaultCoroutineScopeFactory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    // Same as the constructor; each call makes a new factory and shares nothing.
    return new CoroutinesScopesModule_ProvidesDefaultCoroutineScopeFactory(dispatcherProvider, exceptionHandlerProvider);
  }

  public static CoroutineScope providesDefaultCoroutineScope(CoroutineDispatcher dispatcher,
      CoroutineExceptionHandler exceptionHandler) {
    // Lets callers holding a dispatcher and handler build the scope without providers, with the
    // same null check as get().
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesDefaultCoroutineScope(dispatcher, exceptionHandler));
  }
}
