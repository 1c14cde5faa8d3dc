package me.zensazo.mesh.utils

import java.util.UUID

import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.crypto.database.model.MeshDatabase
import me.zensazo.mesh.internal.model.ForwardPacket
import me.zensazo.mesh.internal.model.MetadataType
import me.zensazo.mesh.internal.model.toJsonString


/**
 * Determines whether a [ForwardPacket] has expired.
 *
 * A packet is considered expired if any of the following conditions are true:
 * - The number of remaining hops is zero or less.
 * - The propagation value has reached zero or less.
 * - A sharing time is set and is earlier than or equal to the current system time.
 *
 * @return `true` if the packet is expired, `false` otherwise.
 */
fun ForwardPacket.expired(): Boolean {
    // Each check is independent and any one marks the packet expired. A count at or below 0
    // expires; a packet built for P2P, with all three fields null, never expires here.
    var result = false
    if ((hops ?: 1) <= 0) result = true
    if ((propagation ?: 1) <= 0) result = true
    // sharingTime is an absolute epoch-millisecond deadline, and a deadline equal to now already
    // counts as expired.
    if (sharingTime != null && sharingTime!! <= System.currentTimeMillis()) result = true
    return result
}

/**
 * Adds a node UUID to the [ForwardPacket.tracking] list.
 *
 * If the tracking list has not reached its limit and does not contain the given ID, it is added.
 * If the list already contains [maxSize] elements, and [nodeId] is not already present,
 * the last element is removed before adding the new one.
 *
 * @param nodeId The UUID of the node to be added.
 * @param maxSize The maximum number of UUIDs allowed in the tracking list.
 * @return The provided [nodeId].
 */
fun ForwardPacket.addTracking(
    nodeId: UUID,
    maxSize: Int
) = nodeId.apply {
    // Nothing changes when tracking is null, when nodeId is already present, or when the list is
    // already larger than maxSize.
    if (tracking != null && tracking.size < maxSize && nodeId !in tracking) {
        tracking.add(nodeId)
    } else if (tracking != null && tracking.size == maxSize && nodeId !in tracking) {
        // At capacity the last entry is replaced and the first is kept. For example, with maxSize
        // 3, [a, b, c] plus d gives [a, b, d].
        tracking.removeLast()
        tracking.add(nodeId)
    }
}

/**
 * Decrease the number of hops by one and return the new value.
 *
 * @return the number of hops left.
 * */
fun ForwardPacket.decreaseHops(): Int {
    // Throws NullPointerException when hops is null, as in P2P packets. Nothing stops the value
    // from dropping below zero.
    hops = hops!! - 1
    return hops!!
}

/**
 * Decrease the propagation value by one and return the new propagation.
 *
 * @return the propagation value left.
 * */
fun ForwardPacket.decreasePropagation(): Int {
    // Throws NullPointerException when propagation is null, as in P2P packets. Nothing stops the
    // value from dropping below zero.
    propagation = propagation!! - 1
    return propagation!!
}

/**
 * Builds a [ForwardPacket] tailored to the specified [TransmissionMode].
 *
 * This extension function creates a new forward packet depending on the transmission type:
 * - For [TransmissionMode.Mesh], it includes routing information and propagation metadata.
 * - For [TransmissionMode.Broadcast], it sets up a broadcast packet with the broadcast sender.
 * - For direct P2P transmission, it includes the receiver and an empty tracking list.
 *
 * @param messageId Unique identifier for the message.
 * @param localId ID of the current node.
 * @param transmissionMode The [TransmissionMode] specifying how the message should be handled.
 * @return A [ForwardPacket] representing the routing instructions for the message.
 */
fun PropagationProfile.buildForwardPacket(
    messageId: UUID,
    localId: UUID,
    transmissionMode: TransmissionMode
): ForwardPacket {
    val forwardPacket: ForwardPacket
    if (transmissionMode is TransmissionMode.Mesh) {
        // params.sharingTime is in seconds and becomes an absolute deadline; 60 gives now + 60000
        // ms. Tracking starts with the local node, so addTracking never adds it again.
        forwardPacket = ForwardPacket(
            metadataType = MetadataType.MESH,
            messageID = messageId,
            senderID = localId,
            receiverID = transmissionMode.receiver,
            hops = params.hopsLimit,
            propagation = params.maximumPropagation,
            tracking = arrayListOf(localId),
            sharingTime = System.currentTimeMillis() + (params.sharingTime * 1000L)
        )
    } else if (transmissionMode is TransmissionMode.Broadcast) {
        // The origin is the mode's sender rather than localId, and there is no receiver.
        forwardPacket = ForwardPacket(
            metadataType = MetadataType.BROADCAST,
            messageID = messageId,
            senderID = transmissionMode.sender,
            receiverID = null,
            hops = params.hopsLimit,
            propagation = params.maximumPropagation,
            tracking = arrayListOf(localId),
            sharingTime = System.currentTimeMillis() + (params.sharingTime * 1000L)
        )
    } else if (transmissionMode is TransmissionMode.P2P) {
        // Direct packets carry no hop, propagation or deadline, so decreaseHops and
        // decreasePropagation throw on them.
        forwardPacket = ForwardPacket(
            metadataType = MetadataType.DIRECT,
            messageID = messageId,
            senderID = localId,
            receiverID = transmissionMode.receiver,
            hops = null,
            propagation = null,
            tracking = arrayListOf(),
            sharingTime = null,
        )
    } else throw IllegalStateException()
    return forwardPacket
}

/**
 * Converts a [ForwardPacket] into a [MeshDatabase] entity, including the payload and an expiry time.
 *
 * This function prepares the packet for local storage by:
 * - Serializing the forward packet into a JSON byte array.
 * - Computing the expiry time from the TTL of the associated propagation profile.
 * - Using string representations of UUIDs for compatibility.
 *
 * @param payload The message payload associated with the packet.
 * @param profile The propagation profile used to determine TTL (in seconds).
 * @return A [MeshDatabase] instance ready for insertion into the local database.
 */
fun ForwardPacket.toMeshDataBase(payload: ByteArray, profile: PropagationProfile) =
    MeshDatabase(
        id = messageID.toString(),
        idReceiver = receiverID?.toString(),
        messageType = metadataType!!.value,
        messageData = payload,
        messageMetaData = toJsonString().toByteArray(),
        timeToLive = (System.currentTimeMillis() + (profile.params.ttl * 1000L))
    )
