package me.zensazo

import me.zensazo.commons.peer.DeviceCapabilitiesProfile

interface ZensazoDeviceCapabilities {
    /** The capabilities profile of the enabled transport, or a failed Result when none is running. */
    fun deviceEvaluation(): Result<DeviceCapabilitiesProfile>
}
