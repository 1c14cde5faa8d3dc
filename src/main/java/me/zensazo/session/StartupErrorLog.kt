/*
 * Builds a startup error message that falls back to localizedMessage when message is null.
 */
package me.zensazo.session

internal class StartupErrorLog(private val error: Throwable): () -> String {
    override fun invoke(): String = "Startup error: ${error.message ?: error.localizedMessage}"
}
