/*
 * Supplies the CoroutineScope qualified as MainImmediateDispatcher, which CoroutinesScopesModule
 * builds from a dispatcher and an exception handler. Both providers are kept from construction.
 * Each get() reads the dispatcher first, then the handler, and passes them to the static method.
 * That method calls the module singleton and turns a null result into a NullPointerException. No
 * scope is cached, so every get() asks the module again.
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
@QualifierMetadata("me.zensazo.commons.annotation.MainImmediateDispatcher")
@DaggerGenerated
public final class CoroutinesScopesModule_ProvideMainImmediateCoroutineScopeFactory implements Factory<CoroutineScope> {
  /**
   * Any CoroutineDispatcher fits this type. Which dispatcher the scope gets depends entirely on
   * the provider handed in by the caller.
   */
  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public final Provider<CoroutineExceptionHandler> exceptionHandlerProvider;

  public CoroutinesScopesModule_ProvideMainImmediateCoroutineScopeFactory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideMainImmediateCoroutineScope(dispatcherProvider.get(), exceptionHandlerProvider.get());
  }

  public static CoroutinesScopesModule_ProvideMainImmediateCoroutineScopeFactory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    // Same as the constructor; each call makes a separate factory and shares no instance.
    return new CoroutinesScopesModule_ProvideMainImmediateCoroutineScopeFactory(dispatcherProvider, exceptionHandlerProvider);
  }

  public static CoroutineScope provideMainImmediateCoroutineScope(CoroutineDispatcher dispatcher,
      CoroutineExceptionHandler exceptionHandler) {
    // Lets callers that already have a dispatcher and handler build the scope without providers. A
    // null result from the module throws.
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.provideMainImmediateCoroutineScope(dispatcher, exceptionHandler));
  }
}
