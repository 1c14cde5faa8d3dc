/*
 * Stores an outgoing message in the mesh store. It first purges expired messages through the
 * controller, then builds a forward packet from the propagation profile, message id, local node id
 * and mode. It saves that packet together with the payload bytes and returns the packet it built.
 */
package me.zensazo.mesh

import java.util.UUID
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.mesh.ForwardController
import me.zensazo.mesh.utils.buildForwardPacket
import me.zensazo.mesh.utils.toMeshDataBase

internal class MeshMessageSaver(
    private val controller: ForwardController,
    private val profile: PropagationProfile,
    private val messageId: UUID,
    private val mode: TransmissionMode,
    private val data: ByteArray
) {

    suspend operator fun invoke(): ForwardPacket {
        controller.deleteExpiredMessages()
        val packet = profile.buildForwardPacket(
            messageId,
            controller.localId,
            mode
        )
        controller.cryptoManager.saveMeshMessage(
            packet.toMeshDataBase(data, profile)
        )
        return packet
    }
}
