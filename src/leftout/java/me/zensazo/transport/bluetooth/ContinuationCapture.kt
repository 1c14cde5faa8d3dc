/*
 * Stores the continuation passed to invoke in the holder's continuation field, replacing whatever
 * continuation was stored there before.
 */
package me.zensazo.transport.bluetooth

import kotlinx.coroutines.CancellableContinuation

class ContinuationCapture(private val holder: CentralTransaction) :
    Function1<CancellableContinuation<Any?>, Unit> {
    override fun invoke(cancellableContinuation: CancellableContinuation<Any?>) {
        holder.continuation = cancellableContinuation
    }
}
