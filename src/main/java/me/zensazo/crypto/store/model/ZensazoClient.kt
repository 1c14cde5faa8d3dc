package me.zensazo.crypto.store.model

import java.util.UUID

import kotlinx.serialization.Serializable

import me.zensazo.crypto.store.SecureDataStore
import me.zensazo.crypto.utils.UUIDSerializer

/**
 * Stored under the zensazo_client key. UUID needs UUIDSerializer to be written with
 * kotlinx.serialization.
 */
@SecureDataStore.Key(key = "zensazo_client")
@Serializable
data class ZensazoClient(
    @Serializable(with = UUIDSerializer::class) val uuid: UUID,
    val createdAt: String,
    val lastViewed: String
) {
    // Uses Object's default instead of the data class field listing
    override fun toString(): String = super.toString()
}
