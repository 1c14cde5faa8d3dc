/*
 * Logs an incoming handshake and picks the controller's reply. The reply is chosen from the
 * controller's current handshake type, not from the type carried in the received message. Each
 * listed type maps to one controller response method, and the result may be null.
 */
package me.zensazo.transport

import android.util.Log
import me.zensazo.transport.core.transaction.model.HandshakeType
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.internal.HandshakeController
import me.zensazo.transport.internal.model.BLEHandshake
import me.zensazo.transport.internal.model.PeerInfo

internal class HandshakeResponseBuilder(
    private val controller: HandshakeController,
    private val transport: Transport,
    private val peerInfo: PeerInfo,
    private val handshake: BLEHandshake
) {

    /**
     * Builds the response to the received handshake, according to the
     * controller's current handshake type
     * @return The handshake to send back
     */
    fun createResponse(): BLEHandshake? {
        controller.logger.log(Log.INFO) { describeHandshake(handshake, peerInfo) }
        // Because dispatch reads controller state, the controller's handshakeType must already be
        // set for this exchange before createResponse is called.
        return when (controller.handshakeType) {
            HandshakeType.START -> controller.responseStartRequest(transport, peerInfo, handshake)
            HandshakeType.START_RESPONSE -> controller.responseStartResponse(transport, peerInfo, handshake)
            HandshakeType.KEY_EXCHANGE -> controller.responseKeyExchangeRequest(peerInfo, handshake)
            HandshakeType.KEY_EXCHANGE_RESPONSE -> controller.responseKeyExchangeResponse(peerInfo)
            HandshakeType.SUCCESS -> controller.responseSuccessRequest(peerInfo)
            HandshakeType.SUCCESS_ACKNOWLEDGE -> controller.responseSuccessResponse()
            HandshakeType.REJECT -> controller.responseRejectRequest()
            else -> controller.createRejectResponse(peerInfo)
        }
    }

    companion object {
        /**
         * The log shows the type decoded from the message's own int field. This may differ from
         * the controller type used for dispatch.
         */
        fun describeHandshake(handshake: BLEHandshake, peerInfo: PeerInfo) =
            "[${HandshakeType.fromInt(handshake.type)}] <-- ${peerInfo.uuid}"
    }
}
