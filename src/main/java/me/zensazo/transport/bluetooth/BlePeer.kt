package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import java.util.UUID
import me.zensazo.commons.peer.ZensazoPeer

/** How a peer was met: found by scanning (a peripheral) or connected to the GATT server (a central). */
enum class PeerType { UNKNOWN, CENTRAL, PERIPHERAL }

/** A peer over Bluetooth LE; one device is one peer, whatever its node id. */
class BlePeer(
    nodeId: UUID?,
    val device: BluetoothDevice,
    val type: PeerType,
    val rssi: Int,
) : ZensazoPeer(nodeId) {
    override fun equals(other: Any?) = other is BlePeer && other.device.address == device.address

    override fun hashCode() = device.address.hashCode()

    override fun toString() = "BlePeer($nodeId, ${device.address})"
}
