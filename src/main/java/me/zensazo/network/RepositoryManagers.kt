/*
 * Declares Retrofit services with one POST endpoint each; their paths resolve against the Retrofit
 * base URL. Because they return Response, a non-2xx status does not throw, and callers read the
 * status and the ZensazoResponse body themselves.
 */
package me.zensazo.network

import me.zensazo.network.model.request.AnalyticsRequest
import me.zensazo.network.model.request.LicenseRequest
import me.zensazo.network.model.request.RegistrationRequest
import me.zensazo.network.model.response.ZensazoResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Calls that need no credential. */
interface PublicRepositoryManager {
    @POST("register")
    suspend fun authenticationService(@Body request: RegistrationRequest): Response<ZensazoResponse>
}

/** Licence calls, with the service credential. */
interface LicenseRepositoryManager {
    /**
     * The body is null when the status is not successful; any error content is in the separate
     * error body.
     */
    @POST("license")
    suspend fun createLicense(@Body request: LicenseRequest): Response<ZensazoResponse>
}

/** Analytics uploads, with the service credential. */
interface AnalyticsRepositoryManager {
    @POST("analytics")
    suspend fun analyticsService(@Body request: AnalyticsRequest): Response<ZensazoResponse>
}
