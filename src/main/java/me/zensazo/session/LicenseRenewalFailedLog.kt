/*
 * Builds the renewal-failure log message; the API key is read from the session manager only when
 * invoked, so it shows the key current then.
 */
package me.zensazo.session

import me.zensazo.session.internal.SessionManagerImpl

internal class LicenseRenewalFailedLog(private val sessionManager: SessionManagerImpl): () -> String {
    override fun invoke(): String = "Cannot be possible to renovate zensazo license ${sessionManager.zensazoApiKey}"
}
