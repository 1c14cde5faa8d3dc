package me.zensazo.mesh.internal.model

enum class MetadataType(val value: Int) {
    MESH(0),
    BROADCAST(1),
    DIRECT(2),
    HANDSHAKE(3),
    REACH(4);

    companion object {
        /**
         * Throws NoSuchElementException when no constant has this value.
         */
        fun fromInt(value: Int): MetadataType = entries.first { it.value == value }
    }
}
