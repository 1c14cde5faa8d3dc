package me.zensazo.transport.bluetooth

import java.io.ByteArrayOutputStream
import no.nordicsemi.android.ble.data.DataMerger
import no.nordicsemi.android.ble.data.DataStream

/**
 * Joins the packets of one message: the first starts with the header (command, metadata chunk
 * count, payload chunk count) and the metadata follows; the payload chunks come last. A packet of
 * one byte is a command on its own.
 */
class ChunkAssembler : DataMerger {
    private var metadataChunks = 0
    private var payloadChunks = 0
    private val metadata = ByteArrayOutputStream()
    private val payload = ByteArrayOutputStream()

    override fun merge(output: DataStream, lastPacket: ByteArray?, index: Int): Boolean {
        val packet = lastPacket ?: byteArrayOf()
        output.write(packet)
        if (index == 0) {
            if (packet.size < HEADER_SIZE) return true
            metadataChunks = packet[1].toUByte().toInt()
            payloadChunks = packet[2].toUByte().toInt()
            metadata.write(packet, HEADER_SIZE, packet.size - HEADER_SIZE)
        } else if (index < metadataChunks) {
            metadata.write(packet)
        } else {
            payload.write(packet)
        }
        return index + 1 >= metadataChunks + payloadChunks
    }

    fun metadata(): ByteArray = metadata.toByteArray()

    fun payload(): ByteArray = payload.toByteArray()

    fun reset() {
        metadataChunks = 0
        payloadChunks = 0
        metadata.reset()
        payload.reset()
    }

    companion object {
        const val HEADER_SIZE = 3
    }
}
