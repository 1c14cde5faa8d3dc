package me.zensazo.transport.internal

import java.nio.ByteBuffer
import java.util.UUID

import org.signal.libsignal.protocol.SignalProtocolAddress

/**
 * Every peer maps to device id 1, with the UUID's string form as the address name.
 */
fun UUID.toSignalProtocolAddress(): SignalProtocolAddress = SignalProtocolAddress(this.toString(), 1)

// 16-byte big-endian form of the UUID: most significant bits first, then least significant bits.
private fun UUID.asBytes(): ByteArray {
    val buffer = ByteBuffer.wrap(ByteArray(16))
    buffer.putLong(mostSignificantBits)
    buffer.putLong(leastSignificantBits)
    return buffer.array()
}

// Leading number of a dotted version string, e.g. "2.1.0" -> 2.
private fun String.majorVersion(): Int = split(".")[0].toInt()
