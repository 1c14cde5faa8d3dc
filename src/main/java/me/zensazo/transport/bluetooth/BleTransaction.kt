package me.zensazo.transport.bluetooth

import java.util.UUID
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.transport.core.transaction.Transaction

/**
 * A BLE transaction that sends its outgoing data through a request created
 * on the peripheral connection.
 */
internal class BleTransaction(
    transactionId: UUID,
    remotePeer: BlePeer,
    outgoingData: ArrayList<ByteArray>,
    private val peripheralConnection: DeviceEntry
) : Transaction(remotePeer, transactionId) {

    private val outgoingData: List<ByteArray> = outgoingData

    // Always null, so no completion callback is available.
    private val completionCallback: (() -> Unit)? = null
    private var activeRequest: WriteRequest? = null

    override suspend fun execute() {
        try {
            transmit()
            // Reached only when transmit resumes normally. Failures resume with an exception into
            // the catch.
            setTransactionFinished(finished = true)
        } catch (e: Exception) {
            // Anything that is not a ZensazoException is wrapped, so the listener always gets a
            // ZensazoException.
            val zensazoEx = e as? ZensazoException ?: ZensazoException.UnknownException(e)
            transactionListener?.transactionError(transaction = this, exception = zensazoEx)
        }
    }

    override fun hasAvailableCompletionCallback() = completionCallback != null
    public override fun isAsyncTransaction() = true

    override fun cancel() {
        try {
            activeRequest?.abort()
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
                val request = peripheralConnection.createRequest(
                    packets = outgoingData,
                    transaction = this,
                    enableResponseHash = peripheralConnection.deviceInfo.osType == DeviceOsType.IOS
                )
                // Only transfers of more than three packets get a timeout. For example, 4 packets
                // give 5200 ms. Smaller ones keep zero, meaning no timer.
                if (outgoingData.size > 3) {
                    // Larger transfers get a timeout proportional to the packet count.
                    val timeout = outgoingData.size * 1300L
                    // The timeout has to be set before the request connects, because
                    // notifyConnected arms the timer from timeoutMillis.
                    check(request.timeoutTask == null) { "Request already started" }
                    request.timeoutMillis = timeout
                }
                request.connectFailureHandler = TransactionFailureCallback(continuation, this)
                request.connectCallback = ResumeOnDeviceCallback(continuation)
                // Kept so that cancel() can abort the write in flight.
                activeRequest = request
                // Handled last, so both callbacks are attached before any result can arrive.
                request.requestHandler!!.handle(request)
            } catch (e: Exception) {
                // Resume with exception so the transaction finishes as an error.
                e.printStackTrace()
                continuation.resumeWithException(e)
            }
        }
    }
}
