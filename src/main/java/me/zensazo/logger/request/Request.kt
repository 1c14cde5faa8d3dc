package me.zensazo.logger.request

/*
    Request Smallest unit that forms a bundle, it can be individually executed.
 */
interface Request {
    /**
     * The invoker starts the next queued request only once this is true.
     */
    val isRequestFinished: Boolean
    val requestBundle: RequestBundle?
    fun execute()
    fun cancel()
}
