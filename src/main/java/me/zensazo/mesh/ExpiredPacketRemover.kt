/*
 * Deletes the stored mesh message when its packet has expired, and returns true only while the
 * packet has not expired.
 */
package me.zensazo.mesh

import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.mesh.ForwardController
import me.zensazo.mesh.utils.expired

internal class ExpiredPacketRemover(
    private val controller: ForwardController,
    private val packet: ForwardPacket
) {
    suspend operator fun invoke(): Boolean {
        if (packet.expired()) {
            controller.cryptoManager.deleteMeshMessage(packet.messageID)
        }
        return !packet.expired()
    }
}
