package me.zensazo.mesh.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import me.zensazo.mesh.internal.model.MetadataType

/**
 * Custom serializer for [MetadataType] that serializes it as an integer.
 *
 * This avoids the default behavior of serializing an `Enum` as a string name,
 * instead mapping it to its underlying integer [MetadataType.value].
 */
object MetadataTypeSerializer : KSerializer<MetadataType> {

    /**
     * Declaring an INT primitive makes the encoded form a bare number rather than the enum name.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("metadataType", PrimitiveKind.INT)

    /**
     * Serializes [MetadataType] as an integer using its [MetadataType.value].
     *
     * @param encoder The encoder used for serialization.
     * @param value The [MetadataType] instance to serialize.
     */
    override fun serialize(encoder: Encoder, value: MetadataType) {
        // The wire form is the numeric value, so changing an entry's value changes what fromInt
        // returns for data encoded before the change.
        encoder.encodeInt(value.value)
    }

    /**
     * Deserializes an integer from the decoder into a [MetadataType] based on its [MetadataType.fromInt] value.
     *
     * @param decoder The decoder used for deserialization.
     * @return The corresponding [MetadataType] instance.
     */
    override fun deserialize(decoder: Decoder): MetadataType =
        MetadataType.fromInt(decoder.decodeInt())
}
