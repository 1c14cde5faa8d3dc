/*
 * Schedules periodic work from the given interval and time unit, storing the built request on the
 * manager before enqueueing it.
 */
package me.zensazo.analytics

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import me.zensazo.analytics.internal.AnalyticsManagerImpl

internal class ScheduleWorkLambda(
    private val manager: AnalyticsManagerImpl,
    private val interval: Long,
    private val timeUnit: TimeUnit
) {
    operator fun invoke() {
        manager.verifyAnalyticsWorkerStatus()
        val workManager = WorkManager.getInstance(manager.context)
        manager.workRequest = manager.workerBuilder(interval, timeUnit)
        manager.workRequest?.let {
            // The UPDATE policy replaces any work already enqueued under this unique name instead
            // of adding a second copy.
            workManager.enqueueUniquePeriodicWork(
                AnalyticsManagerImpl.ANALYTICS_WORKER_NAME, ExistingPeriodicWorkPolicy.UPDATE, it)
        }
    }
}
