/*
 * Renews the license through the session manager's license manager, passing the current client's
 * UUID, or null when there is no client, and the API key. On success the returned valid-to date is
 * logged at INFO. On failure the throwable is logged at ERROR as JSON with a renewal-failed
 * message. The failure is not rethrown or returned.
 */
package me.zensazo.session

import android.util.Log
import me.zensazo.commons.exception.parseThrowableToJson
import me.zensazo.session.internal.SessionManagerImpl

internal class LicenseValidationTask(private val sessionManager: SessionManagerImpl) {
    suspend operator fun invoke() {
        sessionManager.apply {
            licenseManager.updateLicense(
                clientId = currentClient?.uuid,
                apiKey = zensazoApiKey,
            ).onSuccess { validTo ->
                logSessionEvent(Log.INFO, description = LicenseValidityLog(validTo))
            }.onFailure { error ->
                logSessionEvent(
                    Log.ERROR,
                    error.parseThrowableToJson(),
                    LicenseRenewalFailedLog(this)
                )
            }
        }
    }
}
