package me.zensazo.mesh

import android.util.Log
import java.util.UUID
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.mesh.internal.MessageManagerImpl

internal class MessagePropagator(
    private val manager: MessageManagerImpl,
    private val rawData: ByteArray,
    private val transmissionMode: TransmissionMode
) {
    /**
     * Returns the message id. Validation errors, encryption errors and null values
     * all become a failed Result instead of being thrown.
     */
    suspend operator fun invoke(): Result<UUID> = runCatching {
        // The same id is used as the packet's message id and returned to the caller.
        val transactionId = UUID.randomUUID()
        manager.log(Log.VERBOSE) { dataSizeMessage(rawData) }
        // Throw exception in case of the data is empty
        if (rawData.isEmpty()) {
            throw IllegalArgumentException("The data can't be empty. [${rawData.size}]")
        }
        // check the data size
        if (rawData.size > 130560L) {
            throw ZensazoException.SizeLimitExceededException(
                "Current data size is too large (${rawData.size}), max size 130,560 bytes"
            )
        }
        // Prepare the transmissionMode
        val (encryptedData, finalTransmissionMode) = when (transmissionMode) {
            is TransmissionMode.P2P -> {
                // If the peer lookup fails, this counts as no peers, so P2P falls back to Mesh.
                manager.presenceManager.onConnectedPeers().getOrElse { emptyList() }.let { peers ->
                    // Fall back to mesh when the receiver is not directly connected
                    val mode = if (transmissionMode.receiver !in peers) {
                        TransmissionMode.Mesh(transmissionMode.receiver)
                    } else {
                        transmissionMode
                    }
                    // Always encrypted for the original receiver, even after falling back to Mesh.
                    manager.encryptPayloadWithUUID(
                        rawData,
                        transmissionMode.receiver
                    ) to mode
                }
            }

            is TransmissionMode.Mesh -> manager.encryptPayloadWithUUID(
                rawData,
                transmissionMode.receiver
            ) to transmissionMode

            else -> {
                // Broadcast and other modes get metadata encryption only, with no receiver key.
                manager.cryptoManager.encryptMetadata(rawData) to transmissionMode
            }
        }
        // Fails if encryption returned null or no propagation profile is set.
        manager.forwardPacketController.buildForwardPacket(
            messageId = transactionId,
            payload = encryptedData!!,
            transmissionMode = finalTransmissionMode,
            propagationProfile = manager.propagationProfile!!
        ).also { packet ->
            // send the data
            manager.propagateData(
                payload = encryptedData,
                packet = packet,
                transmissionMode = finalTransmissionMode
            )
        }

        transactionId
    }

    private companion object {
        val dataSizeMessage = { data: ByteArray -> "Check data size: ${data.size}" }
    }
}
