/*
 * Suspends a coroutine until the wrapped block resumes the continuation it is given.
 */
package me.zensazo.transport.bluetooth

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class CancellableAwaitLambda(
    private val block: CancellableContinuation<*>.() -> Unit,
) {
    suspend fun await(): Any? = suspendCancellableCoroutine {
        try {
            block(it)
        } catch (e: Exception) {
            // The isActive check skips resuming a continuation that was already resumed or
            // cancelled.
            if (it.isActive) it.resumeWithException(e)
        }
    }
}
