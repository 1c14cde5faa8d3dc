/*
 * Handles one incoming transport payload by decrypting the metadata bytes, reading the decrypted
 * text as a JSON ForwardPacket, and passing that packet with the data bytes and sending peer to
 * the manager. Once the packet has been handled, it asks the manager to pull forward packets.
 */
package me.zensazo.mesh

import android.util.Log
import kotlinx.serialization.json.Json
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.transport.core.transporter.Transport

internal class IncomingMetadataHandler(
    private val manager: MessageManagerImpl,
    private val metadataBytes: ByteArray,
    private val dataBytes: ByteArray,
    private val peer: ZensazoPeer,
    private val transport: Transport,
) {
    suspend operator fun invoke() {
        try {
            val metadata = manager.cryptoManager.decryptMetadata(metadataBytes)
            val jsonMetaData = String(metadata)
            println(jsonMetaData)
            val packet = Json.decodeFromString<ForwardPacket>(jsonMetaData)
            manager.handleIncomingPacket(
                packet,
                dataBytes,
                peer
            )
            manager.pullForwardPackets()
        } catch (e: Exception) {
            manager.log(Log.ERROR) { formatFailureMessage(e, transport) }
            e.printStackTrace()
        }
    }

    companion object {
        private fun formatFailureMessage(e: Exception, transport: Transport) =
            "Failed to handle incoming metadata, cause: ${e.message} - ${transport.transportType}"
    }
}
