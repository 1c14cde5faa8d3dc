/*
 * Pairs each handshake step with an integer code, from -1 to 5, and converts codes back.
 */
package me.zensazo.transport.core.transaction.model

enum class HandshakeType(val value: Int) {
    REJECT(-1),
    START(0),
    START_RESPONSE(1),
    KEY_EXCHANGE(2),
    KEY_EXCHANGE_RESPONSE(3),
    SUCCESS(4),
    SUCCESS_ACKNOWLEDGE(5);

    companion object {
        /**
         * Throws NoSuchElementException for a code with no matching entry, such as 6.
         */
        fun fromInt(value: Int): HandshakeType = values().first { it.value == value }
    }
}
