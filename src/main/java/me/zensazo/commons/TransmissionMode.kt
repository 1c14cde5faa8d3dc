package me.zensazo.commons

import java.util.UUID

/**
 * Defines the mode to be used when sending messages to peers.
 */
open class TransmissionMode {
    /**
     * P2P mode uses a recipient-centric strategy: messages are addressed to a single receiver.
     */
    data class P2P(val receiver:UUID): TransmissionMode()

    /**
     * Broadcast mode uses a sender-centric strategy: messages are broadcast to all the peers
     * around the sender.
     */
    data class Broadcast(val sender:UUID): TransmissionMode()

    /**
     * Mesh mode is addressed to a single receiver, like P2P, and differs from it only by its type.
     */
    data class Mesh(val receiver:UUID): TransmissionMode()
}
