/*
 * Runs a send as one atomic request queue from the connection, suspending execute() until the
 * queue finishes or fails. Progress for each packet reaches the transaction listener through
 * createRequest, and both failure and cancel() end in transactionError.
 */
package me.zensazo.transport.bluetooth

import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.transport.core.transaction.Transaction
import no.nordicsemi.android.ble.RequestQueue

/** Sends a message's packets to a central that connected to this device's server, as notifications. */
internal class CentralTransaction(
    transactionId: UUID,
    remotePeer: BlePeer,
    private val outgoingData: List<ByteArray>,
    val connection: GattCentralConnection,
) : Transaction(remotePeer, transactionId) {

    val completionCallback: (() -> Unit)? = null
    private var activeRequest: RequestQueue? = null

    override suspend fun execute() {
        try {
            // The continuation resumes once: done resumes normally, and fail resumes with a
            // ZensazoException carrying the GATT status.
            suspendCancellableCoroutine { continuation ->
                activeRequest = connection.createRequest(outgoingData, this)
                    .done { continuation.resume(Unit) }
                    .fail { _, status ->
                        continuation.resumeWithException(ZensazoException("Transaction Error($status) to sent data"))
                    }
                    .also { it.enqueue() }
            }
            // Set only after the whole queue succeeds; a failure skips it and goes to the catch.
            transactionFinished = true
        } catch (e: Exception) {
            // Failures that are not a ZensazoException are wrapped in UnknownException, so the
            // listener gets a ZensazoException here.
            transactionListener?.transactionError(this, e as? ZensazoException ?: ZensazoException.UnknownException(e))
        }
    }

    override fun hasAvailableCompletionCallback() = completionCallback != null

    override fun isAsyncTransaction() = true

    override fun cancel() {
        // Cancels the queue if execute() has built it, then reports the cancel as an error.
        activeRequest?.cancel()
        transactionListener?.transactionError(this, ZensazoException("Transaction canceled."))
    }

    override fun compareTo(other: Transaction) = other.transactionId.compareTo(transactionId)
}
