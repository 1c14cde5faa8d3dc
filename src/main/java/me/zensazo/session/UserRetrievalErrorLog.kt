/*
 * Builds a startup message that names the user ID that could not be retrieved and the API key,
 * which is read when invoked.
 */
package me.zensazo.session

import java.util.UUID
import me.zensazo.session.internal.SessionManagerImpl

internal class UserRetrievalErrorLog(
    private val userId: UUID,
    private val sessionManager: SessionManagerImpl
) : () -> String {
    override fun invoke(): String =
        "Startup issue, it was not possible to retrieve the user [" + userId + "] for this session [" + sessionManager.zensazoApiKey + "]."
}
