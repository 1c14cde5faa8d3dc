package me.zensazo.transport.core.transaction

import java.util.UUID

/**
 * What to do when a message-type [Transaction] is required.
 */
interface RemoteDataObserver {

    /**
     * Launched to send a [Transaction] with data to the given peer.
     */
    fun transferData(
        messageId: UUID,
        metadata: ByteArray,
        payload: ByteArray?,
        peer: UUID
    ): Transaction

    /**
     * The concrete transport defines how the data are received and processed.
     */
    fun onDataReceived(
        metadataData: ByteArray,
        payloadData: ByteArray,
        address: String,
    )

    /**
     * The concrete implementation [TransactionHandler] used to orchestrate the
     * events of the [Transaction]s processed in the transport.
     *
     */
    val transactionHandler: TransactionHandler
}
