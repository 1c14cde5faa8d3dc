package me.zensazo.network.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import me.zensazo.crypto.store.model.ZensazoLicense

/** The server's answer: its payload, the licence's key id and the server's date. */
@Serializable
data class ZensazoResponse(
    val response: ResponseData? = null,
    val pubKey: String? = null,
    val date: String? = null
)

@Serializable
sealed class ResponseData

/** The service credential's token and the server's time of issue. */
@Serializable
@SerialName("token")
data class TokenResponse(val token: String, val timestamp: String) : ResponseData()

@Serializable
@SerialName("license")
data class LicenseResponse(val license: ZensazoLicense) : ResponseData()
