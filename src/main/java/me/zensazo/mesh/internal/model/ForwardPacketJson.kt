/*
 * Converts a ForwardPacket to and from JSON text using the default kotlinx.serialization Json
 * instance.
 */
package me.zensazo.mesh.internal.model

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal fun ForwardPacket.toJsonString() =
    Json.encodeToString(this)

internal fun String.jsonStringToForwardPacket(): ForwardPacket =
    Json.decodeFromString(this)
