package me.zensazo.di

import android.content.Context
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import me.zensazo.internal.ZensazoManager

@DisableInstallInCheck
@dagger.Module
class ZensazoModule(private val context: Context) {

    private var zensazoManager: ZensazoManager? = null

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
}
