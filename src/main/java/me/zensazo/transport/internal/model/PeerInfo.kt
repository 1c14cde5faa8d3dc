package me.zensazo.transport.internal.model

import java.util.UUID

/**
 * Data class containing the relevant data about a specific peer.
 *
 * @property uuid The UUID of the peer.
 * @property majorSDKVersion The major SDK version of the peer.
 * @property deviceType The device type of the peer.
 */
data class PeerInfo(
    val uuid: UUID,
    val majorSDKVersion: Int,
    val deviceType: Int,
)
