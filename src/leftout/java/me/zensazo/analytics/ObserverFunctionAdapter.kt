/*
 * Adapts a WorkStatusObserver to a lifecycle Observer, passing each WorkInfo change straight to
 * it.
 */
package me.zensazo.analytics

import androidx.lifecycle.Observer
import androidx.work.WorkInfo

internal class ObserverFunctionAdapter(private val function: WorkStatusObserver): Observer<WorkInfo?> {

    override fun onChanged(value: WorkInfo?) = function.invoke(value)

    /**
     * Wrappers around the same function count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ObserverFunctionAdapter && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
