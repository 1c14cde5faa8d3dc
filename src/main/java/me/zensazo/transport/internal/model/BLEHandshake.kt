/*
 * Declares a serializable handshake message that carries the Handshake fields plus an optional
 * advertising flag, fingerprint hash and pre-key bundle.
 */
package me.zensazo.transport.internal.model

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import me.zensazo.transport.core.transaction.model.Handshake

/**
 * Fields marked EncodeDefault NEVER are left out of the encoded output while they hold their
 * defaults, true or null, and decoding restores those defaults when they are absent.
 */
@Serializable
@ExperimentalSerializationApi
data class BLEHandshake(
    override val type: Int,
    override val id: String,
    override val timestamp: Long,
    @EncodeDefault(EncodeDefault.Mode.NEVER) val canAdvertise: Boolean = true,
    @EncodeDefault(EncodeDefault.Mode.NEVER) val fingerprintHash: String? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER) val preKeyBundle: String? = null,
) : Handshake
