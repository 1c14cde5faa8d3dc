/*
 * Hands a byte payload and transmission mode to the session manager as one suspending call,
 * without the runCatching wrapping the fingerprint classes add.
 */
package me.zensazo

import java.util.UUID
import me.zensazo.commons.TransmissionMode
import me.zensazo.internal.ZensazoManager

class SendDataCoroutine(
    private val manager: ZensazoManager,
    private val data: ByteArray,
    private val transmissionMode: TransmissionMode
) {
    /**
     * The message id; failures pass through unchanged.
     */
    suspend operator fun invoke(): Result<UUID> =
        manager.sessionManager
            .sendDataWithTransmissionMode(data, transmissionMode)
}
