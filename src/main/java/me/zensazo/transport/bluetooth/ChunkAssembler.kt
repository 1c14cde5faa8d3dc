package me.zensazo.transport.bluetooth

import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentLinkedQueue
import no.nordicsemi.android.ble.data.DataMerger
import no.nordicsemi.android.ble.data.DataStream

/**
 * Joins the packets of one message: the first starts with the header (command, metadata chunk
 * count, payload chunk count) and the metadata follows; the payload chunks come last. A packet of
 * one byte is a command on its own.
 *
 * The engine hands the joined message to its callback later, while the next message's packets
 * may already be merging: each message is kept until the callback has read it ([metadata],
 * [payload]) and let it go ([reset]).
 */
class ChunkAssembler : DataMerger {
    private var metadataChunks = 0
    private var payloadChunks = 0
    private val metadata = ByteArrayOutputStream()
    private val payload = ByteArrayOutputStream()
    private val completed = ConcurrentLinkedQueue<Pair<ByteArray, ByteArray>>()

    override fun merge(output: DataStream, lastPacket: ByteArray?, index: Int): Boolean {
        val packet = lastPacket ?: byteArrayOf()
        output.write(packet)
        if (index == 0 && packet.size >= HEADER_SIZE) {
            metadataChunks = packet[1].toUByte().toInt()
            payloadChunks = packet[2].toUByte().toInt()
            metadata.write(packet, HEADER_SIZE, packet.size - HEADER_SIZE)
        } else if (index > 0 && index < metadataChunks) {
            metadata.write(packet)
        } else if (index > 0) {
            payload.write(packet)
        }
        val done = index + 1 >= metadataChunks + payloadChunks
        if (done) {
            completed.add(metadata.toByteArray() to payload.toByteArray())
            metadataChunks = 0
            payloadChunks = 0
            metadata.reset()
            payload.reset()
        }
        return done
    }

    /** The metadata of the oldest joined message not yet let go. */
    fun metadata(): ByteArray = completed.peek()?.first ?: byteArrayOf()

    /** The payload of the oldest joined message not yet let go. */
    fun payload(): ByteArray = completed.peek()?.second ?: byteArrayOf()

    /** Lets the oldest joined message go. */
    fun reset() {
        completed.poll()
    }

    companion object {
        const val HEADER_SIZE = 3
    }
}
