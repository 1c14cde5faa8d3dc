package me.zensazo.transport.internal.utils

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.experimental.and

import me.zensazo.commons.BuildConfig
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.Ascii85
import me.zensazo.transport.bluetooth.CommandBuilder
import me.zensazo.transport.internal.model.PeerInfo

object DataUtil {

    fun paddingData(metadata: ByteArray, payload: ByteArray, chunkSize: Int): ByteArray {
        val result = ByteArrayOutputStream()
        // Result array has the following format:
        // [ MESSAGE_HEADER | Header_Chunks | Payload_Chunks | Header_Data | ?MESSAGE_HEADER | Payload_Data ]
        val metaSize = metadata.size
        val payloadSize = payload.size
        // Ceiling division that counts the 3 prefix bytes as header data, e.g. 17 metadata bytes
        // with chunkSize 10 give 20 bytes, so 2 chunks.
        val headerChunks = if ((metaSize + 3) % chunkSize == 0) (metaSize + 3) / chunkSize else (metaSize + 3) / chunkSize + 1
        val payloadChunks = if (payloadSize % chunkSize == 0) payloadSize / chunkSize else payloadSize / chunkSize + 1
        // Each chunk count goes into one byte, so only its low 8 bits are kept.
        result.write(
            byteArrayOf(
                CommandBuilder.MESSAGE_HEADER.code().toByte(),
                headerChunks.toByte(),
                payloadChunks.toByte()
            )
        )
        result.write(metadata)
        // An empty payload adds no separator byte and has a payload count of 0.
        if (payload.isNotEmpty()) {
            result.write(CommandBuilder.MESSAGE_HEADER.code())
            result.write(payload)
        }
        val headerChunk = result.toByteArray()
        result.flush()
        result.close()
        return headerChunk
    }

    fun createAdvertisingData(userID: ByteArray): String {
        // [ Zensazo Version ] - Major Version only (should be an int from 0 - 15)

        val advertisingData = ByteArrayOutputStream()

        // Only the major part is kept, so this is 1.
        val version = BuildConfig.SDK_VERSION.split(".")[0].toInt()

        advertisingData.write(byteArrayOf(version.toByte()))

        advertisingData.write(userID)

        val data = advertisingData.toByteArray()
        advertisingData.close()
        return Ascii85.encode(data)
    }

    fun peerInfoFromAdvertisement(advertisement: String): PeerInfo {
        val data = Ascii85.decode(advertisement)
        // The high nibble is the encoding version and the low nibble is the Zensazo version. A
        // byte of 1 reads as encoding 0, version 1.
        val encodingVersion = data[0].and(0xF0.toByte()).toInt().shr(4).and(0x0F).toByte().toInt()
        val zensazoVersion = data[0].and(0x0F.toByte()).toInt().and(0xFF).toByte().toInt()
        val dataBuffer = ByteBuffer.wrap(data.copyOfRange(1, data.size))

        // The user ID follows the version byte as two 64-bit values
        val userId: UUID
        // Fewer than 16 bytes after the version byte underflow and surface as UnknownException.
        try {
            val mostSigBits: Long = dataBuffer.long
            val leastSigBits: Long = dataBuffer.long
            dataBuffer.clear()
            userId = UUID(mostSigBits, leastSigBits)
        } catch (e: Exception) {
            throw ZensazoException.UnknownException(e)
        }

        return PeerInfo(userId, zensazoVersion, encodingVersion)
    }

}
