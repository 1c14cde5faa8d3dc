package me.zensazo.network.di

import android.os.Build

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

import me.zensazo.crypto.di.CryptoModule
import me.zensazo.network.AnalyticsRepositoryManager
import me.zensazo.network.BuildConfig
import me.zensazo.network.JsonConfigurator
import me.zensazo.network.LicenseRepositoryManager
import me.zensazo.network.PublicRepositoryManager
import me.zensazo.network.interceptor.AuthenticationInterceptor
import retrofit2.converter.kotlinx.serialization.asConverterFactory

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level

import retrofit2.Retrofit

/**
 * Dagger Hilt module that provides network-related dependencies for both public and authenticated API access.
 *
 * This module includes:
 * - JSON configuration for Kotlin serialization.
 * - OkHttpClient instances with different interceptor behaviors.
 * - Retrofit interfaces for public, analytics, and license APIs.
 */
@InstallIn(SingletonComponent::class)
@Module(includes = [CryptoModule::class])
class NetworkRepositoryModule {
    /**
     * These names pick between the two OkHttpClient bindings and the Json binding at injection
     * sites.
     */
    companion object {
        const val STANDARD_CLIENT = "ZENSAZO_STANDARD_CLIENT"
        const val AUTHENTICATED_CLIENT = "ZENSAZO_AUTHENTICATED_CLIENT"

        const val ZENSAZO_JSON = "ZENSAZO_JSON"

        /**
         * Base unit for both clients: connect is 2 × 5 = 10 s and read is 6 × 5 = 30 s.
         */
        const val DEFAULT_TIMEOUT_SECONDS = 5

        /**
         * Evaluated once, from the device's OS release, manufacturer and model.
         */
        private val USER_AGENT = "${BuildConfig.USER_AGENT_NAME}/${BuildConfig.SDK_VERSION}/" +
                "${Build.VERSION.RELEASE}/${Build.MANUFACTURER}/${Build.MODEL}"
    }

    /**
     * With NONE the logging interceptor stays in the chain but writes nothing.
     */
    private val loggingLevel: Level = Level.NONE

    /**
     * The native library must be loaded before baseUrlImpl is called. A missing library fails with
     * UnsatisfiedLinkError when this module is created.
     */
    init {
        System.loadLibrary("zensazo")
    }

    // Base URL of the backend API, supplied by the native library.
    private external fun baseUrlImpl(): String

    /**
     * Provides a configured [Json] instance for Kotlin serialization.
     * Marked with [ExperimentalSerializationApi] due to the experimental status of certain features used.
     */
    @ExperimentalSerializationApi
    @Provides
    @Singleton
    @Named(ZENSAZO_JSON)
    internal fun provideJson() = Json(builderAction = JsonConfigurator)

    /**
     * Provides an [OkHttpClient] configured with the authentication interceptor and timeouts.
     *
     * @param accountInterceptor The interceptor used to authenticate each request.
     */
    @Provides
    @Named(AUTHENTICATED_CLIENT)
    fun provideAuthenticatedClient(
        accountInterceptor: AuthenticationInterceptor
    ): OkHttpClient {
        // This client is not scoped, so every injection builds a new client. Each singleton
        // manager therefore holds its own.
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(DEFAULT_TIMEOUT_SECONDS.toLong() * 2, TimeUnit.SECONDS)
            readTimeout(DEFAULT_TIMEOUT_SECONDS.toLong() * 6, TimeUnit.SECONDS)
            // addHeader appends rather than replaces, so a request that already has User-Agent or
            // Accept ends up with two values.
            addInterceptor { chain ->
                val originalRequest = chain.request()
                val requestWithUserAgentAndHeader = originalRequest.newBuilder()
                    .apply {
                        addHeader("User-Agent", USER_AGENT)
                        addHeader("Accept", "application/json")
                    }
                    .build()
                chain.proceed(requestWithUserAgentAndHeader)
            }
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = loggingLevel
            addInterceptor(httpLoggingInterceptor)
            // Added after logging, so any logged request does not include what accountInterceptor
            // adds.
            addInterceptor(accountInterceptor)
        }
        return builder.build()
    }

    /**
     * Provides an [OkHttpClient] with no authentication interceptor.
     * Includes user-agent, headers, and logging only.
     */
    @Provides
    @Named(STANDARD_CLIENT)
    fun provideStandardClient(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(DEFAULT_TIMEOUT_SECONDS.toLong() * 2, TimeUnit.SECONDS)
            readTimeout(DEFAULT_TIMEOUT_SECONDS.toLong() * 6, TimeUnit.SECONDS)
            addInterceptor { chain ->
                val originalRequest = chain.request()
                val requestWithUserAgentAndHeader = originalRequest.newBuilder()
                    .apply {
                        addHeader("User-Agent", USER_AGENT)
                        addHeader("Accept", "application/json")
                    }
                    .build()
                chain.proceed(requestWithUserAgentAndHeader)
            }
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = loggingLevel
            addInterceptor(httpLoggingInterceptor)
        }
        return builder.build()
    }

    /**
     * Provides a singleton instance of [PublicRepositoryManager] using the standard client.
     */
    @Provides
    @Singleton
    fun providePublicRepositoryManager(
        @Named(STANDARD_CLIENT) client: OkHttpClient,
        @Named(ZENSAZO_JSON) json: Json
    ): PublicRepositoryManager {
        // Retrofit rejects a base URL whose path does not end in "/". The URL is read from the
        // native library once per manager.
        val zensazoApi = Retrofit.Builder()
            .baseUrl(baseUrlImpl())
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
        return zensazoApi.create(PublicRepositoryManager::class.java)
    }

    /**
     * Provides a singleton instance of [AnalyticsRepositoryManager] using the authenticated client.
     */
    @Provides
    @Singleton
    fun provideAnalyticsRepositoryManager(
        @Named(AUTHENTICATED_CLIENT) client: OkHttpClient,
        @Named(ZENSAZO_JSON) json: Json
    ): AnalyticsRepositoryManager {
        val zensazoApi = Retrofit.Builder()
            .baseUrl(baseUrlImpl())
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
        return zensazoApi.create(AnalyticsRepositoryManager::class.java)
    }

    /**
     * Provides a singleton instance of [LicenseRepositoryManager] using the authenticated client.
     */
    @Provides
    @Singleton
    fun provideLicenseRepositoryManager(
        @Named(AUTHENTICATED_CLIENT) client: OkHttpClient,
        @Named(ZENSAZO_JSON) json: Json
    ): LicenseRepositoryManager {
        val zensazoApi = Retrofit.Builder()
            .baseUrl(baseUrlImpl())
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
        return zensazoApi.create(LicenseRepositoryManager::class.java)
    }
}
