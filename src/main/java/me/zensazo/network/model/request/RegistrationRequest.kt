/*
 * Holds the fields of a registration request body for kotlinx.serialization encoding.
 */
package me.zensazo.network.model.request

import java.util.UUID
import kotlinx.serialization.Serializable
import me.zensazo.crypto.utils.UUIDSerializer

/**
 * java.util.UUID has no built-in kotlinx serializer, so userId names UUIDSerializer.
 */
@Serializable
data class RegistrationRequest(
    val hash: String,
    @Serializable(with = UUIDSerializer::class)
    val userId: UUID,
    val deviceType: Int,
    val bundleId: String,
    val timestamp: String,
    val version: String
)
