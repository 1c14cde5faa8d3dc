package me.zensazo.commons.listener

import java.util.UUID

import me.zensazo.commons.exception.ZensazoException

/**
 * Callbacks for peer links and secure sessions, each reported by peer UUID. A failed secure
 * connection reports its cause as a ZensazoException through onFailToEstablishSecureConnection.
 */
interface ZensazoConnectivityListener {
  /**
   * Reports when a peer is connected to the device.
   *
   * @param peerID The node identifier.
   */
  fun onConnected(peerID: UUID)

  /**
   * Reports when a peer is disconnected to the device.
   *
   * @param peerID The node identifier.
   */
  fun onDisconnected(peerID: UUID)

  /**
   * Provides a list of connected peers to the device.
   *
   * @param connectedPeers The [List] of connected peers.
   */
  fun onConnectedPeers(connectedPeers: List<UUID>)

  /**
   * Returns the successful creation of a session cipher
   * and authentication of message signing keys with a peer.
   *
   * @param userId UUID of the peer connected.
   */
  fun onEstablishSecureConnection(userId: UUID)

  /**
   * Returns an error during the secure connection.
   *
   * @param userId UUID of the peer that failed.
   * @param error [ZensazoException] with the [Exception] thrown.
   */
  fun onFailToEstablishSecureConnection(userId: UUID, error: ZensazoException)
}
