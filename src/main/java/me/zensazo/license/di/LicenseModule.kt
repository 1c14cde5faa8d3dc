/*
 * Gives the dependency graph one LicenseManager, built from the application context, the public
 * and licence Retrofit services, the crypto manager and the SDK's coroutine scope.
 */
package me.zensazo.license.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.ExperimentalSerializationApi
import me.zensazo.commons.annotation.ZensazoScope
import me.zensazo.crypto.CryptoManager
import me.zensazo.license.LicenseManager
import me.zensazo.license.internal.LicenseManagerImpl
import me.zensazo.network.LicenseRepositoryManager
import me.zensazo.network.PublicRepositoryManager

@Module
class LicenseModule {
    @OptIn(ExperimentalSerializationApi::class)
    @Provides
    @Singleton
    fun provideLicenseManager(
        @ApplicationContext context: Context,
        publicRepositoryManager: PublicRepositoryManager,
        licenseRepositoryManager: LicenseRepositoryManager,
        cryptoManager: CryptoManager,
        @ZensazoScope scope: CoroutineScope
    ): LicenseManager = LicenseManagerImpl(context, publicRepositoryManager, licenseRepositoryManager, cryptoManager, scope)
}
