/*
 * Treats an incoming payload as a possibly encrypted handshake. It decrypts the payload, parses it
 * as a JSON BLEHandshake, logs it and passes it to the manager. If any of these steps throws, the
 * original payload and metadata go to the transaction manager as ordinary transport data.
 */
package me.zensazo.transport

import android.util.Log
import kotlinx.serialization.json.Json

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transaction.model.HandshakeType
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.internal.TransportManagerImpl
import me.zensazo.transport.internal.model.BLEHandshake
import me.zensazo.transport.internal.toSignalProtocolAddress

internal class IncomingHandshakeHandler(
    private val peer: ZensazoPeer,
    private val manager: TransportManagerImpl,
    private val payload: ByteArray,
    private val transport: Transport,
    private val metadata: ByteArray
) {
    /**
     * Tries to read the received data as a handshake and processes it.
     * If any step fails, the data is passed on as regular transport data.
     */
    fun handle() {
        val handShake = runCatching {
            val nodeId = peer.nodeId
            // With a known node id, decryption under the peer's protocol address is tried first,
            // and a null result falls back to metadata decryption. Without a node id, only
            // metadata decryption is used.
            val metadataBytes = if (nodeId != null) {
                val protocolAddress = nodeId.toSignalProtocolAddress()
                manager.cryptoManager.decrypt(payload, protocolAddress)
                    ?: manager.cryptoManager.decryptMetadata(payload)
            } else {
                manager.cryptoManager.decryptMetadata(payload)
            }
            // The bytes are turned into text with the platform default charset. Malformed JSON
            // throws here and leads to the fallback below.
            val shake = Json.decodeFromString<BLEHandshake>(String(metadataBytes))
            manager.log(Log.INFO) { peer describeHandshake shake }
            manager.processHandshake(shake, peer, transport)
        }
        // runCatching also covers processHandshake. So a handshake that parsed but failed during
        // processing is still passed on as transport data.
        if (handShake.isFailure) {
            manager.transactionManager.onIncomingTransportData(transport, peer, payload, metadata)
        }
    }

    private infix fun ZensazoPeer.describeHandshake(handshake: BLEHandshake) =
        "[${HandshakeType.fromInt(handshake.type)}] $this "
}
