package me.zensazo.analytics.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import me.zensazo.analytics.AnalyticsManager
import me.zensazo.analytics.internal.AnalyticsManagerImpl
import me.zensazo.crypto.CryptoManager

@Module
class ZensazoAnalyticsModule {
    @Provides
    @Singleton
    fun provideAnalyticsManager(@ApplicationContext context: Context, cryptoManager: CryptoManager): AnalyticsManager =
        AnalyticsManagerImpl(cryptoManager, context)
}
