/*
 * Supplies the Dagger graph for the worker component, combining the network and crypto modules
 * with the application context of the context passed in.
 */
package me.zensazo.analytics.worker

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck

import javax.inject.Singleton

import me.zensazo.crypto.di.CryptoModule
import me.zensazo.network.di.NetworkRepositoryModule

@DisableInstallInCheck
@Module(includes = [NetworkRepositoryModule::class, CryptoModule::class])
class AnalyticsModule(private val context: Context) {

    @Singleton
    @Provides
    @ApplicationContext
    internal fun provideContext(): Context = context.applicationContext
}
