/*
 * Builds a kotlinx enum serializer for MetadataType through the library's internal factory, so
 * visibility errors are suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package me.zensazo.mesh

import kotlinx.serialization.internal.createSimpleEnumSerializer
import me.zensazo.mesh.internal.model.MetadataType

object MetadataTypeSerializerFactory {
  operator fun invoke() = createSimpleEnumSerializer(
    "me.zensazo.mesh.internal.model.MetadataType",
    MetadataType.values()
  )
}
