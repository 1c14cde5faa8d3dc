/*
 * Holds a suspend block and runs it when invoked with a coroutine scope.
 */
package me.zensazo.transport.bluetooth

import kotlinx.coroutines.CoroutineScope

private class SuspendBlockLambda(private val block: suspend () -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        block()
    }
}
