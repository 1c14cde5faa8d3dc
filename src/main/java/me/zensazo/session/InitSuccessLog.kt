/*
 * Builds, when invoked, a log message reporting successful initialization with the given UUID.
 */
package me.zensazo.session

import java.util.UUID

internal class InitSuccessLog(private val uuid: UUID): () -> String {
    override fun invoke(): String = "Zensazo was initialized successful with $uuid"
}
