/*
 * Decides what this node does with an incoming forward packet and keeps the stored mesh messages
 * in CryptoManager up to date. wrapForwardPacket purges expired stored messages, stamps a sharing
 * deadline and checks the packet with ExpiredPacketRemover. It then branches on the metadata type:
 * mesh and broadcast packets are tracked, hop-decremented and saved for relay, while a REACH
 * deletes the stored message it names. Stored metadata is the packet's JSON as UTF-8 bytes.
 */
package me.zensazo.mesh.mesh

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.crypto.CryptoManager
import me.zensazo.mesh.ExpiredPacketRemover
import me.zensazo.mesh.MeshMessageSaver
import me.zensazo.mesh.NodeMessageLoader
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.internal.model.MetadataType
import me.zensazo.mesh.internal.model.jsonStringToForwardPacket
import me.zensazo.mesh.internal.model.toJsonString
import me.zensazo.mesh.utils.addTracking
import me.zensazo.mesh.utils.decreaseHops
import me.zensazo.mesh.utils.expired
import me.zensazo.mesh.utils.toMeshDataBase

internal class ForwardController(
    internal val localId: UUID,
    internal val cryptoManager: CryptoManager,
    private val scope: CoroutineScope
) {

    /**
     * Runs MeshMessageSaver inside runBlocking on the scope's context, so the caller's thread is
     * held until the packet is built.
     */
    suspend fun buildForwardPacket(
        messageId: UUID,
        payload: ByteArray,
        transmissionMode: TransmissionMode,
        propagationProfile: PropagationProfile
    ): ForwardPacket = runBlocking(scope.coroutineContext) {
        MeshMessageSaver(this@ForwardController, propagationProfile, messageId, transmissionMode, payload)()
    }

    /**
     * Returns NodeMessageLoader's result for nodeId: each packet paired with its optional payload
     * bytes.
     */
    suspend fun forwardPacketForNodeId(
        nodeId: UUID
    ): List<Pair<ForwardPacket, ByteArray?>> = withContext(scope.coroutineContext) {
        NodeMessageLoader(this@ForwardController, nodeId)()
    }

    internal suspend fun wrapForwardPacket(
        payload: ByteArray?,
        forwardPacket: ForwardPacket,
        propagationProfile: PropagationProfile
    ): ForwardPacket? {
        // Purge stale mesh messages before handling the incoming packet
        deleteExpiredMessages()
        // Sets an absolute epoch-millisecond deadline; for example, a profile sharingTime of 30
        // seconds gives now + 30000.
        forwardPacket.sharingTime =
            System.currentTimeMillis() + (propagationProfile.params.sharingTime * 1000L)
        val unexpired =
            withContext(scope.coroutineContext) {
                ExpiredPacketRemover(this@ForwardController, forwardPacket)()
            }
        // A false result from ExpiredPacketRemover ends handling with nothing to relay.
        if (!unexpired) return null
        // A null metadataType throws at !!. DIRECT and HANDSHAKE packets are never relayed from
        // here.
        return when (forwardPacket.metadataType!!) {
            MetadataType.DIRECT, MetadataType.HANDSHAKE -> null
            // Both the mesh and broadcast branches need a payload; a null payload throws.
            MetadataType.MESH ->
                wrapMeshPackage(payload!!, forwardPacket, propagationProfile)

            MetadataType.BROADCAST ->
                wrapBroadcastPackage(payload!!, forwardPacket, propagationProfile)

            MetadataType.REACH -> {
                // wrapMeshPackage builds a REACH once a mesh packet arrives at its receiver, so
                // receiving one removes the stored copy.
                cryptoManager.deleteMeshMessage(forwardPacket.messageID)
                null
            }
        }
    }

    /**
     * Returns true only if a stored message has this packet's id. Its stored packet then gains
     * nodeId and the incoming tracking ids, and is written back.
     */
    internal fun discardMeshMessage(
        forwardPacket: ForwardPacket,
        nodeId: UUID,
        propagationProfile: PropagationProfile
    ): Boolean {
        val message = cryptoManager.getMeshMessage(forwardPacket.messageID.toString())
        message?.run {
            val meshPacket = messageMetaData!!
                .toString(Charsets.UTF_8)
                .jsonStringToForwardPacket()
                .apply {
                    // The merge happens only when the stored list exists and skips duplicates; for
                    // example, [A,B] plus [B,C] gives [A,B,C].
                    tracking?.apply { addAll(forwardPacket.tracking!!.filterNot { it in this }) }
                }
            meshPacket.addTracking(nodeId, propagationProfile.params.trackListLimit)
            messageMetaData = meshPacket.toJsonString().toByteArray(Charsets.UTF_8)
            cryptoManager.updateMeshMessage(this)
        }
        return message != null
    }

    private suspend fun wrapMeshPackage(
        bytes: ByteArray,
        packet: ForwardPacket,
        profile: PropagationProfile
    ): ForwardPacket? = when {
        packet.receiverID == localId -> {
            // The REACH is kept under the message's id until it expires, so a repeat of the message
            // is discarded, and it goes on to each peer not yet in its tracking list.
            ForwardPacket(MetadataType.REACH, packet.messageID, tracking = arrayListOf(localId)).also {
                cryptoManager.saveMeshMessage(it.toMeshDataBase(bytes, profile))
            }
        }

        else -> {
            packet.addTracking(localId, profile.params.trackListLimit)
            packet.decreaseHops()
            if (packet.expired()) {
                null
            } else {
                val database = packet.toMeshDataBase(bytes, profile)
                cryptoManager.saveMeshMessage(database)
                packet
            }
        }
    }

    private suspend fun wrapBroadcastPackage(
        bytes: ByteArray,
        packet: ForwardPacket,
        profile: PropagationProfile
    ): ForwardPacket? {
        // Hops are spent before tracking, so an expired broadcast is dropped without adding
        // localId or being saved.
        packet.decreaseHops()
        return when {
            packet.expired() -> {
                null
            }

            else -> {
                packet.addTracking(localId, profile.params.trackListLimit)
                val database = packet.toMeshDataBase(bytes, profile)
                cryptoManager.saveMeshMessage(database)
                packet
            }
        }
    }

    /**
     * Deletes, in one call, every stored message whose timeToLive is at or before now or whose
     * decoded packet reports expired(). Returns whether any were deleted.
     */
    internal suspend fun deleteExpiredMessages(): Boolean {
        val expiredMessages = cryptoManager.getMeshMessages().mapNotNull {
            val forwardPacket = it.messageMetaData!!
                .toString(Charsets.UTF_8)
                .jsonStringToForwardPacket()
            if (it.timeToLive <= System.currentTimeMillis() ||
                forwardPacket.expired()
            ) {
                it
            } else {
                null
            }
        }.map { it.id }
        if (expiredMessages.isNotEmpty()) {
            cryptoManager.deleteMeshList(expiredMessages)
        }
        return expiredMessages.isNotEmpty()
    }
}
