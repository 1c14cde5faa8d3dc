@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package me.zensazo.analytics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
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
        // hands this continuation straight to doWork
        val doWork: suspend () -> Any? = backgroundTask::doWork
        // doWork resumes through this continuation; if it suspends, the call returns
        // COROUTINE_SUSPENDED rather than a result.
        return doWork.startCoroutineUninterceptedOrReturn(this)
    }
}
