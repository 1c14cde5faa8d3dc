package me.zensazo.transport.bluetooth

import java.util.UUID
import kotlinx.coroutines.flow.stateIn

// Finds the current connection of the peer with the given node id
internal class PeerLookupLambda(private val manager: BluetoothConnectionManager, private val peer: UUID) {

    suspend operator fun invoke(): Connection {
        // Throws NullPointerException when no connection has this node id.
        return manager.connections.values.firstOrNull { it.peer().nodeId == peer }!!
    }
}
