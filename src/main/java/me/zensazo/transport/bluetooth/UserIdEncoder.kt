/*
 * Converts a UUID to and from 16 big-endian bytes, with the most significant half first.
 */
package me.zensazo.transport.bluetooth

import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.UUID
import me.zensazo.commons.exception.ZensazoException

internal fun UUID.toBytes(): ByteArray {
    val userIdBuffer = ByteBuffer.wrap(ByteArray(16))
    userIdBuffer.putLong(mostSignificantBits)
    userIdBuffer.putLong(leastSignificantBits)
    return userIdBuffer.array()
}

internal fun ByteArray.toUuid(): UUID {
    val buffer = ByteBuffer.wrap(this)

    try {
        val first = buffer.long
        val second = buffer.long
        (buffer as Buffer).clear()
        return UUID(first, second)
    } catch (e: Exception) {
        // An array shorter than 16 bytes underflows the buffer and is reported as
        // ZensazoException.UnknownException; any bytes past the first 16 are ignored.
        throw ZensazoException.UnknownException(e)
    }
}
