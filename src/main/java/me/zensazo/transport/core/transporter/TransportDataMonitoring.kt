package me.zensazo.transport.core.transporter

import me.zensazo.commons.peer.ZensazoPeer

/**
 * Receives the data a [Transport] takes in from a peer, split into metadata and payload.
 */
interface TransportDataMonitoring {
    fun onIncomingTransportData(transport: Transport, peer: ZensazoPeer, metadata: ByteArray, payload: ByteArray)
}
