/*
 * Builds a license-expired log message, reading the session manager's API key when invoked rather
 * than when constructed.
 */
package me.zensazo.session

import me.zensazo.session.internal.SessionManagerImpl

internal class LicenseExpiredLog(private val sessionManager: SessionManagerImpl): () -> String {
    override fun invoke(): String = "Zensazo license expired ${sessionManager.zensazoApiKey}"
}
