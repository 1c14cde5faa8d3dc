package me.zensazo.network.interceptor

import javax.inject.Inject
import me.zensazo.crypto.CryptoManager
import me.zensazo.network.auth.Authentication
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the stored service credential's token to each request; without one the request goes as it is. */
class AuthenticationInterceptor @Inject constructor(private val cryptoManager: CryptoManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val authentication = cryptoManager.getCurrentServiceCredential()?.let { Authentication(it.token) }
            ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder()
                .header("Authorization", "Bearer ${authentication.token}")
                .build()
        )
    }
}
