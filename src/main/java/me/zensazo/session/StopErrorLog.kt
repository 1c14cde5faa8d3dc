/*
 * Builds the stop-failure message and uses localizedMessage when the throwable's message is null.
 */
package me.zensazo.session

internal class StopErrorLog(private val error: Throwable): () -> String {
    override fun invoke(): String = "An error occurred when trying to stop the Zensazo: ${error.message ?: error.localizedMessage}"
}
