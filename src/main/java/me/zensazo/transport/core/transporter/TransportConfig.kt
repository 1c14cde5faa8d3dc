package me.zensazo.transport.core.transporter

import java.util.UUID

/**
 * Strategy to define the basic configuration to create a transport implementation.
 */
interface TransportConfig {

    /**
     * A var here but read-only in TransportInfo, so a config can be toggled while a transport only
     * reports it.
     */
    var enabled: Boolean

    /**
     * Assigned to use when the [TransportConfig] is aware of the types of transports available.
     */
    val transportType: TransportType

    /**
     * The API key of the application to use with the transport.
     */
    val zensazoApiKey: UUID

    /**
     * The unique identifier of the current user.
     */
    val zensazoUserID: UUID

}
