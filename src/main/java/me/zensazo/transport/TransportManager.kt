package me.zensazo.transport

import java.util.UUID

import me.zensazo.commons.listener.ZensazoConnectivityListener
import me.zensazo.transport.core.transporter.TransportDataMonitoring
import me.zensazo.transport.core.transporter.TransportInfo

interface TransportManager: TransportDataMonitoring {

    /**
     * Starts the transport layer
     * @param zensazoApiKey API key of the application
     * @param zensazoUser UUID of the current user
     */
    fun startTransmission(zensazoApiKey: UUID, zensazoUser: UUID)

    /**
     * The listener may be null.
     */
    fun peerObserver(connectivityListener: ZensazoConnectivityListener?)

    fun stopPeerObserver()

    suspend fun stopTransmission()

    /**
     * Failures are returned inside the Result instead of being thrown.
     */
    fun transportStatus(): Result<List<TransportInfo>>

    suspend fun releaseTransport()

    fun tryToConnectSecureDevice(nodeID: UUID)
}
