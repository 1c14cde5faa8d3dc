package me.zensazo.transport

import java.util.UUID

import me.zensazo.transport.internal.PresenceManagerImpl

internal class ConnectedNodeIdCollector(
    private val manager: PresenceManagerImpl
) {
    /**
     * Retrieves a Result Object that might hold the list of
     * currently connected devices in the first available Transporter
     * @return List of UUID of devices we are currently connected to
     */
    fun collect(): Result<List<UUID>> = runCatching {
        // With no transporter, the !! throws. runCatching turns that into a failed Result instead
        // of an exception.
        manager.availableTransporters.firstOrNull()!!
            .run {
                // Connections without a node id are skipped, so the list can be shorter than the
                // number of connections.
                connected.mapNotNull { it.nodeId }
            }
    }
}
