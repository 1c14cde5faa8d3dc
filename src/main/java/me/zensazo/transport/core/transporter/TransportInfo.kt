/*
 * Exposes a transport's state: enabled flag, tracked peers, type and device capabilities.
 */
package me.zensazo.transport.core.transporter

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.commons.peer.DeviceCapabilitiesProfile

/**
 * Provides options to broadcast the transport data.
 */
interface TransportInfo {

    val enabled: Boolean
    /**
     * Only the reference is fixed; holders may still add or remove peers.
     */
    val connected: MutableList<ZensazoPeer>
    val disconnected: MutableList<ZensazoPeer>
    val transportType: TransportType
    val deviceCapabilitiesInfo: DeviceCapabilitiesProfile
    val deviceCapabilitiesDescription: String

}
