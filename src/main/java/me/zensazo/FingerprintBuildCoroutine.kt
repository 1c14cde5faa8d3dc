/*
 * Builds a user's fingerprint by asking the session manager first for the displayable form, then
 * for the scannable one, and pairing the two.
 */
package me.zensazo

import java.util.UUID
import me.zensazo.commons.peer.ZensazoFingerprint
import me.zensazo.internal.ZensazoManager

class FingerprintBuildCoroutine(
    private val manager: ZensazoManager,
    private val userId: UUID
) {
    suspend operator fun invoke(): Result<ZensazoFingerprint> =
        runCatching {
            val displayableFingerprint = manager.sessionManager
                .buildDisplayableFingerprintForUser(userId)
                .getOrThrow()

            val scannableFingerprint = manager.sessionManager
                .buildScannableFingerprintForUser(userId)
                .getOrThrow()

            ZensazoFingerprint(
                displayable = displayableFingerprint,
                scannable = scannableFingerprint
            )
        }
}
