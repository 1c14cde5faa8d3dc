/*
 * Validates fingerprint bytes for a user through the session manager; runCatching also turns
 * exceptions thrown by the call into failures.
 */
package me.zensazo

import java.util.UUID
import me.zensazo.internal.ZensazoManager

class FingerprintValidationCoroutine(
    private val manager: ZensazoManager,
    private val fingerprintData: ByteArray,
    private val userId: UUID
) {
    suspend operator fun invoke(): Result<Boolean> =
        runCatching {
            manager.sessionManager.validateFingerprintForUser(fingerprintData, userId).getOrThrow()
        }
}
