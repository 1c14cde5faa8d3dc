/*
 * Supplies a ZensazoLoggerManager for dependency injection by reading a Context from its provider
 * and passing it to the module's logger method. get(), create() and the static provide method all
 * lead to that one module call, and a null result is rejected. Nothing is cached here, so each
 * get() returns whatever the module builds at that moment.
 */
package me.zensazo.logger.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.zensazo.logger.ZensazoLoggerManager;

public final class ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory implements Factory<ZensazoLoggerManager> {
  public final ZensazoLoggerModule module;

  public final Provider<Context> contextProvider;

  public ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory(
      ZensazoLoggerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ZensazoLoggerManager get() {
    // The Context is fetched again on every call, so the next get() sees any change in what the
    // provider returns.
    return provideZensazoLogger$zensazo_logger_release(module, contextProvider.get());
  }

  public static ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory create(
      ZensazoLoggerModule module, Provider<Context> contextProvider) {
    return new ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory(module, contextProvider);
  }

  public static ZensazoLoggerManager provideZensazoLogger$zensazo_logger_release(
      ZensazoLoggerModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideZensazoLogger$zensazo_release(context));
  }
}
