package me.zensazo.transport.core.peer

import kotlinx.coroutines.flow.SharedFlow
import me.zensazo.commons.peer.ZensazoPeer

/**
 * Defines the operations to observe remote peer connection states.
 */
interface RemotePeerObserver {

    /**
     * Similar to [availablePeer] but it serves to announce peers that are out.
     */
    fun outPeer(): SharedFlow<ZensazoPeer>

    /**
     * Similar to [availablePeer] but it serves to announce disconnecting peers.
     */
    fun disconnectingPeer(): SharedFlow<ZensazoPeer>

    /**
     * Returns a [SharedFlow] of non-connected peers discovered on the capable nodes. This is necessary
     * to trigger an inner handshake to know if the peers are running Zensazo and prepare some data
     * for the connection.
     */
    fun availablePeer(): SharedFlow<ZensazoPeer>

    /**
     * Adds a new [ZensazoPeer] to discover.
     *
     * @param peer The [ZensazoPeer] found on scanning operation.
     */
    fun availablePeer(peer: ZensazoPeer)
}
