/*
 * Supplies the application context and one shared ZensazoManager to the Dagger graph. The manager
 * is also handed out under each facade interface it implements. Injector creates the module with a
 * context and keeps it, so every facade provider returns the same manager for the life of that
 * module instance.
 */
package me.zensazo.di

import me.zensazo.ZensazoDeviceCapabilities
import me.zensazo.ZensazoInitialization
import me.zensazo.ZensazoSession
import me.zensazo.ZensazoTransmission
import me.zensazo.commons.utils.ILogger

import android.content.Context
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import me.zensazo.internal.ZensazoManager

@DisableInstallInCheck
@dagger.Module
class ZensazoModule(private val context: Context) {

    /**
     * This cache makes the facade providers share one manager. They call provideZensazoController
     * directly, as plain Kotlin calls that bypass Dagger's scoping.
     */
    private var zensazoManager: ZensazoManager? = null

    /**
     * Returns the application context even when Injector was given an Activity or some other
     * context.
     */
    @ApplicationContext
    @Provides
    @Singleton
    internal fun provideContext(): Context = context.applicationContext

    @Provides
    @Singleton
    internal fun provideZensazoController(): ZensazoController {
        // Reuses the first ZensazoManager this module instance built. A new module from
        // Injector.init builds a fresh one.
        return zensazoManager
            ?: ZensazoManager().also {
                zensazoManager = it
            }
    }

    @Provides
    internal fun provideZensazoInitialization(): ZensazoInitialization = provideZensazoController()

    @Provides
    internal fun provideZensazoTransmission(): ZensazoTransmission = provideZensazoController()

    @Provides
    internal fun provideZensazoDeviceCapabilities(): ZensazoDeviceCapabilities = provideZensazoController()

    @Provides
    internal fun provideZensazoSession(): ZensazoSession = provideZensazoController()

    /** The SDK's default logger, on the console. */
    @Provides
    internal fun provideZensazoLogger(): ILogger = object : ILogger {}
}
