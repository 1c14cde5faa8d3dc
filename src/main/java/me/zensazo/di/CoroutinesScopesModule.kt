/*
 * Builds one application-wide CoroutineScope per dispatcher qualifier. Each scope pairs its own
 * SupervisorJob with the injected dispatcher and one shared exception handler, which writes
 * uncaught coroutine failures to ZensazoLoggerManager. All five providers are @Singleton, so every
 * consumer of a qualifier gets the same scope, and all scopes share the same handler.
 */
package me.zensazo.di

import android.util.Log
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import me.zensazo.commons.annotation.ZensazoScope
import me.zensazo.commons.annotation.DefaultDispatcher
import me.zensazo.commons.annotation.IoDispatcher
import me.zensazo.commons.annotation.MainDispatcher
import me.zensazo.commons.annotation.MainImmediateDispatcher
import me.zensazo.commons.exception.parseThrowableToJson
import me.zensazo.logger.ZensazoLoggerManager

/**
 * CoroutinesScopesModule Hilt module to provide singleton coroutines scopes used on the application.
 */
@InstallIn(SingletonComponent::class)
@Module
object CoroutinesScopesModule {

    @DefaultDispatcher
    @Provides
    @Singleton
    fun providesDefaultCoroutineScope(
        @DefaultDispatcher defaultDispatcher: CoroutineDispatcher,
        coroutineExceptionHandler: CoroutineExceptionHandler
    ): CoroutineScope {
        // SupervisorJob keeps a failed child from cancelling the scope or its siblings. The
        // failure reaches the handler instead.
        return CoroutineScope(SupervisorJob() + defaultDispatcher + coroutineExceptionHandler)
    }

    /**
     * Takes the IO dispatcher but is exposed under ZensazoScope, the qualifier ZensazoManager
     * injects.
     */
    @ZensazoScope
    @Provides
    @Singleton
    fun provideIOCoroutineScope(
        @IoDispatcher ioDispatcher: CoroutineDispatcher,
        coroutineExceptionHandler: CoroutineExceptionHandler
    ): CoroutineScope {
        return CoroutineScope(SupervisorJob() + ioDispatcher + coroutineExceptionHandler)
    }

    @MainDispatcher
    @Provides
    @Singleton
    fun provideMainCoroutineScope(
        @MainDispatcher mainDispatcher: CoroutineDispatcher,
        coroutineExceptionHandler: CoroutineExceptionHandler
    ): CoroutineScope {
        return CoroutineScope(SupervisorJob() + mainDispatcher + coroutineExceptionHandler)
    }

    @MainImmediateDispatcher
    @Provides
    @Singleton
    fun provideMainImmediateCoroutineScope(
        @MainImmediateDispatcher mainImmediateDispatcher: CoroutineDispatcher,
        coroutineExceptionHandler: CoroutineExceptionHandler
    ): CoroutineScope {
        return CoroutineScope(SupervisorJob() + mainImmediateDispatcher + coroutineExceptionHandler)
    }

    @Singleton
    @Provides
    internal fun provideCoroutineExceptionHandler(
        zensazoLoggerManager: ZensazoLoggerManager
    ): CoroutineExceptionHandler {
        // Runs for exceptions that coroutines in these scopes leave unhandled. The
        // CoroutineContext argument is ignored.
        return CoroutineExceptionHandler { _, exception ->
            try {
                // If both message and localizedMessage are null, the logged text is the string
                // "null", because toString on a null value yields it.
                zensazoLoggerManager.log(
                    Log.ERROR,
                    me.zensazo.logger.enum_.ZensazoModule.Configuration,
                    exception.message ?: exception.localizedMessage.toString(),
                    exception.parseThrowableToJson()
                )
            } catch (ex: Exception) {
                // Swallows a failure in logging, so the handler itself never throws.
                ex.printStackTrace()
            }
        }
    }
}
