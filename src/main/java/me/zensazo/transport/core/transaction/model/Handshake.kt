package me.zensazo.transport.core.transaction.model

/**
 * Notification message between nodes in the early stages of the connection before to start
 * processing the congested messages.
 */
interface Handshake {

    /**
     * Numeric kind of handshake; each implementation supplies the values.
     */
    val type: Int
    val id: String

    val timestamp: Long

}
