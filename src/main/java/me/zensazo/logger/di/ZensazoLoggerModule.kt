/*
 * Hilt module that binds ZensazoLoggerManager to a ZensazoLoggerController built on the
 * application Context, so file output goes to the app's external files directory.
 */
package me.zensazo.logger.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.logger.internal.ZensazoLoggerController

@Module
class ZensazoLoggerModule {
    @Provides
    @Singleton
    internal fun provideZensazoLogger(@ApplicationContext context: Context): ZensazoLoggerManager {
        return ZensazoLoggerController(context)
    }
}
