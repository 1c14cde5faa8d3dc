package me.zensazo.mesh.internal.model

import java.util.UUID
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.EncodeDefault.Mode.NEVER
import kotlinx.serialization.Serializable
import me.zensazo.crypto.utils.UUIDSerializer
import me.zensazo.mesh.utils.MetadataTypeSerializer

/**
 * Class containing the data used to append to the original message and allow message forwarding.
 *
 * Fields left at their default values are not encoded.
 *
 * @property metadataType Type of packet.
 * @property messageID Packet ID.
 * @property senderID Optional, ID of the packet sender.
 * @property receiverID Optional, ID of the packet receiver.
 * @property hops Hops remaining.
 * @property propagation Number of times the packet can still be propagated.
 * @property tracking List of the IDs from devices that transported this packet.
 * @property timestamp Time at which the packet was created.
 * @property sharingTime Time limit for sharing, by default 100 seconds after creation.
 * */
@Serializable
data class ForwardPacket(
    @EncodeDefault(NEVER)
    @Serializable(MetadataTypeSerializer::class)
    var metadataType : MetadataType? = null,

    @Serializable(UUIDSerializer::class)
    val messageID: UUID,

    @EncodeDefault(NEVER)
    @Serializable(UUIDSerializer::class)
    val senderID: UUID? = null,

    @EncodeDefault(NEVER)
    @Serializable(UUIDSerializer::class)
    val receiverID: UUID? = null,

    @EncodeDefault(NEVER)
    var hops: Int? = 10,

    @EncodeDefault(NEVER)
    var propagation: Int? = 10,

    @EncodeDefault(NEVER)
    val tracking: ArrayList<@Serializable(UUIDSerializer::class) UUID>? = null,

    @EncodeDefault(NEVER)
    val timestamp: Long? = System.currentTimeMillis(),

    @EncodeDefault(NEVER)
    var sharingTime: Long? = System.currentTimeMillis() + 100000
)
