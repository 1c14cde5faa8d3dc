/*
 * Keeps a concurrent collection of registered transports and fans outgoing work out to their
 * transaction handlers. Single transactions go only to enabled transports already connected to the
 * remote peer, and bundles go to every registered transport. Incoming data is passed to at most
 * one observer callback. Each registered TransportInfo is cast to Transport when used, so only
 * Transport instances may be added.
 */
package me.zensazo.transaction.internal

import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transaction.TransactionManager
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionBundle
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportInfo

/**
 * Routes transactions to the transaction handlers of the registered transports
 * and forwards incoming transport data to the registered observer.
 */
class TransactionManagerImpl : TransactionManager {

    /**
     * Holds a single observer: registering replaces the previous one, and while it is null,
     * incoming data is dropped.
     */
    private var incomingTransactionCallback: ((Transport, ZensazoPeer, ByteArray, ByteArray) -> Unit)? =
        null
    /**
     * ConcurrentLinkedQueue lets transports register or leave while another thread iterates. It
     * keeps duplicates, so a transport added twice is handed each transaction twice and needs two
     * removals.
     */
    private val transactionHandlers = ConcurrentLinkedQueue<TransportInfo>()

    override fun addTransactionHandler(transportInfo: TransportInfo) {
        transactionHandlers.add(transportInfo)
    }

    override fun removeTransactionHandler(transportInfo: TransportInfo) {
        transactionHandlers.remove(transportInfo)
    }

    /**
     * Cancels the peer's pending transactions on each registered transport whose connected set
     * contains that peer.
     */
    override fun cancelTransactions(transportInfo: TransportInfo, peer: ZensazoPeer) {
        transactionHandlers
            .filter { it.connected.contains(peer) }
            .forEach { (it as Transport).transactionHandler.cancelTransactions(peer) }
    }

    override fun queue(transaction: Transaction) {
        // Only enabled transports already connected to the remote peer get the transaction. If
        // none match, it is queued nowhere and its listener gets the error.
        connectedHandlers(transaction).forEach { (it as Transport).transactionHandler.queue(transaction) }
    }

    override fun queue(bundle: TransactionBundle) {
        transactionHandlers.forEach { (it as Transport).transactionHandler.queue(bundle) }
    }

    override fun queueFirst(transaction: Transaction) {
        connectedHandlers(transaction).forEach { (it as Transport).transactionHandler.queueFirst(transaction) }
    }

    /**
     * Example: with transports A (enabled, connected), B (disabled, connected) and C (enabled, not
     * connected), only A is returned; queueFirst shares this check and its error report.
     */
    private fun connectedHandlers(transaction: Transaction): List<TransportInfo> =
        transactionHandlers.filter { transportInfo ->
            transportInfo.connected.contains(transaction.remotePeer) && transportInfo.enabled
        }.also {
            if (it.isEmpty()) transaction.transactionListener?.transactionError(
                transaction,
                ZensazoException.SessionErrorException("No transport is connected to the peer.")
            )
        }

    override fun transactionQueueFail(result: Any) {
        Result.success(result)
    }

    override fun transactionToConnectedPeer(
        messageId: UUID,
        metadata: ByteArray,
        payload: ByteArray?,
        peer: UUID,
        transportInfo: TransportInfo
    ): Transaction? {
        // Returns null without calling transferData when this transport has no connected peer
        // whose nodeId matches.
        val connectedPeer = (transportInfo as Transport)
            .connected
            .firstOrNull { it.nodeId == peer }
            ?: return null
        return transportInfo.transferData(messageId, metadata, payload, peer)
    }

    override fun incomingTransactionObserver(
        completion: (Transport, ZensazoPeer, ByteArray, ByteArray) -> Unit
    ) {
        incomingTransactionCallback = completion
    }

    override fun removeIncomingTransactionObserver() {
        incomingTransactionCallback = null
    }

    override fun onIncomingTransportData(
        transport: Transport,
        peer: ZensazoPeer,
        metadata: ByteArray,
        payload: ByteArray
    ) {
        incomingTransactionCallback?.invoke(transport, peer, metadata, payload)
    }
}
