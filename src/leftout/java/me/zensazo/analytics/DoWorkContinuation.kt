@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package me.zensazo.analytics

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import me.zensazo.analytics.worker.AnalyticsBackgroundTask

/**
 *  worker task continuation class
 */
internal class DoWorkContinuation(
    private val backgroundTask: AnalyticsBackgroundTask,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    lateinit var workTask: AnalyticsBackgroundTask
    var result: Any? = null
    var state = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the whole Result wrapper, not the unwrapped value.
        this.result = result
        state = state or Int.MIN_VALUE
        // The work resumes this continuation once it has completed: its result, or its failure,
        // goes on to the caller's continuation instead of starting the work again.
        return result.getOrThrow()
    }
}
