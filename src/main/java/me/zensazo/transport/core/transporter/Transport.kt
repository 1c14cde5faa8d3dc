package me.zensazo.transport.core.transporter

import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.peer.RemotePeerObserver
import me.zensazo.transport.core.transaction.RemoteDataObserver

/**
 * Facilitates the implementation of different transports.
 */
interface Transport : TransportInfo, RemotePeerObserver, RemoteDataObserver {

    /**
     * Settable by callers, unlike the read-only enabled and other members Transport inherits from
     * TransportInfo.
     */
    var transportStartedByZensazo: Boolean

    /**
     * Starts the [Transport] to scan for the specific implementation.
     */
    suspend fun start()

    /**
     * Stops the [Transport] to restart on-demand.
     */
    suspend fun stop()

    /**
     * Stops the [Transport] and cancel the job of the implementations.
     */
    suspend fun release()

    /**
     * Requests a reset of the [Transport].
     */
    fun requestReset()

    /**
     * Defines how the [Transport] will disconnect from its nodes to clean-up them.
     */
    fun disconnect(peer: ZensazoPeer)

    /**
     * Defines how to check permissions to use the [Transport].
     */
    fun checkPermissions()

}
