package me.zensazo.transport.bluetooth

import no.nordicsemi.android.ble.DisconnectRequest

/** One GATT link with a peer: as its central ([DeviceEntry]) or as its server ([GattCentralConnection]). */
interface Connection {
    fun peer(): BlePeer

    /** The largest packet the link carries. */
    fun chunkSize(): Int

    /** The request that ends the link; nothing happens until it is enqueued. */
    fun disconnect(): DisconnectRequest

    /** Drops the link at once. */
    fun cancel()
}
