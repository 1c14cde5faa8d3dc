/*
 * One log entry as a request: execute hands the captured fields to storage and marks it finished
 * even when storage is null, so the invoker moves on. cancel only clears the finished flag.
 */
package me.zensazo.logger.request

import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.logger.storage.Storage

class WriteRequest(
    private val timestamp: Long,
    private val logLevel: Int,
    private val module: ZensazoModule,
    private val message: String,
    private val traits: String?,
    private val storage: Storage?
): Request {
    private var finished: Boolean = false
    override var requestBundle: RequestBundle? = null

    override val isRequestFinished: Boolean
        get() = finished

    override fun execute() {
        storage?.store(
            timestamp,
            logLevel,
            module,
            message,
            traits
        )
        finished = true
    }

    override fun cancel() {
        finished = false
    }
}
