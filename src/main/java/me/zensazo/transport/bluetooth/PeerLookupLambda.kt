package me.zensazo.transport.bluetooth

import java.util.UUID
import kotlinx.coroutines.flow.stateIn

// Finds the current connection of the peer with the given node id
internal class PeerLookupLambda(private val owner: BluetoothTransport, private val peer: UUID) {

    suspend operator fun invoke(): Connection {
        // stateIn suspends until the connections flow emits its first value.
        val connectionsState = owner.connectionManager.connections.stateIn(owner.scope)
        // Throws NullPointerException when no connection has this node id.
        return connectionsState.value.firstOrNull { it.peer().nodeId == peer }!!
    }
}
