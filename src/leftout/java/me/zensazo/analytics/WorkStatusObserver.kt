/*
 * Logs each WorkInfo update: enqueued, blocked and running count as live, succeeded is reported
 * apart, and every other state as dead.
 */
package me.zensazo.analytics

import androidx.work.WorkInfo
import me.zensazo.analytics.internal.AnalyticsManagerImpl
import timber.log.Timber

internal class WorkStatusObserver(private val manager: AnalyticsManagerImpl): (WorkInfo?) -> Unit {

    fun handleWorkInfo(info: WorkInfo?) {
        if (info != null) {
            when (info.state) {
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.BLOCKED,
                WorkInfo.State.RUNNING -> Timber.d("${info.id} is running with state: ${info.state}")
                // The success message takes its id from the manager's stored request rather than
                // from info, so workRequest must be set by then.
                WorkInfo.State.SUCCEEDED -> {
                    Timber.d("Work successful ${manager.workRequest!!.id}")
                }
                else -> Timber.d("${info.id} is dead with sate: ${info.state}")
            }
        }
    }

    override fun invoke(info: WorkInfo?) = handleWorkInfo(info)
}
