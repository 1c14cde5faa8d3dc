package me.zensazo.network.model.request

import kotlinx.serialization.Serializable

/** Asks for a licence bound to the device's identity key (Base64). */
@Serializable
data class LicenseRequest(val publicKey: String)
