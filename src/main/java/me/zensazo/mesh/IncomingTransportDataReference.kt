/*
 * Wraps the manager's incoming-data handler as a callable object that passes on the transport,
 * peer, metadata bytes and data bytes unchanged and returns the handler's result.
 */
package me.zensazo.mesh

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.transport.core.transporter.Transport

internal class IncomingTransportDataReference(private val manager: MessageManagerImpl) {
    operator fun invoke(
        transport: Transport,
        peer: ZensazoPeer,
        metadataBytes: ByteArray,
        dataBytes: ByteArray,
    ) = manager.onIncomingTransportData(transport, peer, metadataBytes, dataBytes)
}
