/*
 * Public messaging contract: callers may set a propagation profile and a transmission listener,
 * then send up to 143360 bytes in a chosen mode and get back a UUID or a failure.
 */
package me.zensazo.mesh

import androidx.annotation.Keep
import androidx.annotation.Size
import java.util.UUID
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.listener.ZensazoTransmissionListener
import me.zensazo.commons.propagation.PropagationProfile

@Keep
interface MessageManager {
    var propagationProfile: PropagationProfile?

    var delegate: ZensazoTransmissionListener?

    fun sendDataWithTransmissionMode(
        @Size(max = 143360L) data: ByteArray,
        transmissionMode: TransmissionMode,
    ): Result<UUID>
}
