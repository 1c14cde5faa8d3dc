package me.zensazo.network

import kotlinx.serialization.json.JsonBuilder

/**
 * Configures the default [JsonBuilder] settings used for Kotlinx serialization.
 *
 * This configuration tolerates unknown keys and special floating-point values,
 * uses array-based polymorphism, and omits explicit `null` values in serialized output.
 */
object JsonConfigurator : (JsonBuilder) -> Unit {
    /**
     * Applies the following configuration to the given [JsonBuilder]:
     * - Ignores unknown keys during deserialization.
     * - Allows special floating-point values (e.g., `NaN`, `Infinity`).
     * - Enables array-based polymorphism.
     * - Omits `null` values from the serialized output.
     */
    override fun invoke(builder: JsonBuilder) {
        // Extra fields in incoming JSON are skipped instead of failing decoding.
        builder.ignoreUnknownKeys = true
        builder.allowSpecialFloatingPointValues = true
        // Polymorphic values are written as a two-element array of type name and object, and both
        // ends must agree on this.
        builder.useArrayPolymorphism = true
        // Null properties are left out on encode. A missing nullable property decodes as null.
        builder.explicitNulls = false
    }
}
