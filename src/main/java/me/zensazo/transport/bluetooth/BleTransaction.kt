package me.zensazo.transport.bluetooth

import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.transport.core.transaction.Transaction
import no.nordicsemi.android.ble.RequestQueue

/**
 * A BLE transaction that sends its outgoing data through a request created
 * on the peripheral connection.
 */
internal class BleTransaction(
    transactionId: UUID,
    remotePeer: BlePeer,
    outgoingData: ArrayList<ByteArray>,
    val connection: DeviceEntry
) : Transaction(remotePeer, transactionId) {

    private val outgoingData: List<ByteArray> = outgoingData

    // Always null, so no completion callback is available.
    val completionCallback: (() -> Unit)? = null
    private var activeRequest: RequestQueue? = null

    override suspend fun execute() {
        try {
            transmit()
            // Reached only when transmit resumes normally. Failures resume with an exception into
            // the catch.
            transactionFinished = true
        } catch (e: Exception) {
            // Anything that is not a ZensazoException is wrapped, so the listener always gets a
            // ZensazoException.
            val zensazoEx = e as? ZensazoException ?: ZensazoException.UnknownException(e)
            transactionListener?.transactionError(this, zensazoEx)
        }
    }

    override fun hasAvailableCompletionCallback() = completionCallback != null
    public override fun isAsyncTransaction() = true

    override fun cancel() {
        try {
            activeRequest?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The error is reported even if abort throws.
            transactionListener?.transactionError(this, ZensazoException("Transaction canceled."))
        }
    }

    /**
     * Compares other to this, so ordering runs by descending transactionId.
     */
    override fun compareTo(other: Transaction) =
        other.transactionId.compareTo(transactionId)

    /**
     * Suspends until the request created for the outgoing data completes.
     * Exceptions are used to propagate the failure.
     */
    private suspend fun transmit() {
        return suspendCancellableCoroutine { continuation ->
            try {
                val request = connection.createRequest(outgoingData, this)
                // Only transfers of more than three packets get a timeout. For example, 4 packets
                // give 5200 ms. Smaller ones keep zero, meaning no timer.
                if (outgoingData.size > 3) {
                    // Larger transfers get a timeout proportional to the packet count.
                    request.timeout(outgoingData.size * 1300L)
                }
                request.fail { _, status ->
                    continuation.resumeWithException(ZensazoException("Transaction Error($status) to sent data, finished: $transactionFinished"))
                }
                request.done { continuation.resume(Unit) }
                // Kept so that cancel() can abort the write in flight.
                activeRequest = request
                // Enqueued last, so both callbacks are attached before any result can arrive.
                request.enqueue()
            } catch (e: Exception) {
                // Resume with exception so the transaction finishes as an error.
                e.printStackTrace()
                continuation.resumeWithException(e)
            }
        }
    }
}
