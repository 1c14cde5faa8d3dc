/*
 * Schedules a periodic upload job through WorkManager that runs only while connected and with
 * battery not low, and records each message event by launching a per-event lambda on a background
 * coroutine scope. initAnalyticsWorker builds and enqueues the request under a unique name, stores
 * it in workRequest, then starts watching its state; stopAnalyticsWorker cancels whatever request
 * is stored. workRequest is the shared state: the status observer clears it once the job ends, but
 * only if it still refers to that same job.
 */
package me.zensazo.analytics.internal

import android.content.Context

import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import me.zensazo.analytics.AnalyticsManager
import me.zensazo.analytics.BroadcastReceivedLambda
import me.zensazo.analytics.BroadcastSentLambda
import me.zensazo.analytics.DirectReceivedLambda
import me.zensazo.analytics.DirectSentLambda
import me.zensazo.analytics.MeshReceivedLambda
import me.zensazo.analytics.MeshSentLambda
import me.zensazo.analytics.worker.AnalyticsBackgroundTask
import me.zensazo.crypto.CryptoManager

class AnalyticsManagerImpl(internal val cryptoManager: CryptoManager,
                           internal val context: Context) : AnalyticsManager {
    companion object {
        const val ANALYTICS_WORKER_NAME = "AnalyticsWorker"
    }

    /**
     * SupervisorJob keeps one failed event coroutine from cancelling the other coroutines launched
     * on this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    internal var workRequest: PeriodicWorkRequest? = null

    override fun initAnalyticsWorker(interval: Long, timeUnits: TimeUnit) {
        // Runs on the main thread because observeForever in verifyAnalyticsWorkerStatus must be
        // called there.
        MainScope().launch {
            val request = workerBuilder(interval, timeUnits)
            // Stored before enqueueing so that, when REPLACE cancels an earlier job with the same
            // name, that job's observer sees a different id here and leaves this request in place.
            workRequest = request
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                ANALYTICS_WORKER_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                request
            )
            verifyAnalyticsWorkerStatus()
        }
    }

    override fun registerDirectMessageSent() {
        // Each event runs its lambda in its own coroutine on the IO scope, so the call returns
        // without waiting for it.
        scope.launch { DirectSentLambda(this@AnalyticsManagerImpl)() }
    }

    override fun registerDirectMessageReceived() {
        scope.launch { DirectReceivedLambda(this@AnalyticsManagerImpl)() }
    }

    override fun registerMeshMessageSent() {
        scope.launch { MeshSentLambda(this@AnalyticsManagerImpl)() }
    }

    override fun registerMeshMessageReceived() {
        scope.launch { MeshReceivedLambda(this@AnalyticsManagerImpl)() }
    }

    override fun registerBroadcastMessageSent() {
        scope.launch { BroadcastSentLambda(this@AnalyticsManagerImpl)() }
    }

    override fun registerBroadcastMessageReceived() {
        scope.launch { BroadcastReceivedLambda(this@AnalyticsManagerImpl)() }
    }

    override fun stopAnalyticsWorker() {
        workRequest?.let {
            val workManager = WorkManager.getInstance(context)
            // Cancels by id rather than by unique name; the observer then sees CANCELLED and
            // removes itself.
            workManager.cancelWorkById(it.id)
            workRequest = null
        }
    }

    /**
     * Observes the scheduled request and, once it is no longer active, stops observing it and
     * forgets it, unless a newer request has taken its place.
     */
    internal fun verifyAnalyticsWorkerStatus() {
        if (workRequest != null) {
            val workManager = WorkManager.getInstance(context)
            val id = workRequest!!.id
            val workInfoData = workManager.getWorkInfoByIdLiveData(id)
            workInfoData.observeForever(object : Observer<WorkInfo?> {
                override fun onChanged(value: WorkInfo?) {
                    // A null WorkInfo, or a FAILED or CANCELLED state, falls to the else branch;
                    // the listed states keep the observer attached.
                    when (value?.state) {
                        WorkInfo.State.BLOCKED,
                        WorkInfo.State.ENQUEUED,
                        WorkInfo.State.RUNNING,
                        WorkInfo.State.SUCCEEDED -> Unit
                        else -> {
                            workInfoData.removeObserver(this)
                            // The id check matters after a reschedule: the old request's CANCELLED
                            // update must not clear the newer request stored by
                            // initAnalyticsWorker.
                            if (workRequest?.id == id) workRequest = null
                        }
                    }
                }
            })
        }
    }

    /** Periodic request that only runs while connected and with battery not low. */
    internal fun workerBuilder(interval: Long, timeUnit: TimeUnit): PeriodicWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
        return PeriodicWorkRequest.Builder(AnalyticsBackgroundTask::class.java, interval, timeUnit)
            .setConstraints(constraints.build())
            .addTag(ANALYTICS_WORKER_NAME)
            .build()
    }
}
