/*
 * Builds the startup log message from two parts: the session manager's API key, read when invoked,
 * and the UUID of the client given at construction.
 */
package me.zensazo.session

import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.session.internal.SessionManagerImpl

internal class StartedLog(
    private val sessionManager: SessionManagerImpl,
    private val client: ZensazoClient,
) : () -> String {
    override fun invoke(): String =
        "Zensazo started with ${sessionManager.zensazoApiKey} client ${client.uuid}"
}
