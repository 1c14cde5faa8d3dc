package me.zensazo.analytics.worker

import android.content.Context

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import javax.inject.Inject

import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.DateUtils
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.database.model.AnalyticsDatabase
import me.zensazo.network.AnalyticsRepositoryManager
import me.zensazo.network.model.request.AnalyticsRequest

/**
 * Background (Worker) task that sends the stored analytics counters to the server
 */
@HiltWorker
class AnalyticsBackgroundTask @AssistedInject constructor(
    @Assisted val context: Context,
    @Assisted params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Filled by the AnalyticsInjector component inside doWork, not by the assisted constructor.
     */
    @Inject
    lateinit var cryptoManager: CryptoManager

    @Inject
    lateinit var analyticsRepo: AnalyticsRepositoryManager

    /**
     * Uploads the stored analytics and deletes them once the server accepted them
     *
     * @return success when nothing is pending or the upload succeeded, failure when the
     * server rejected it, retry on a ZensazoException
     */
    override suspend fun doWork(): Result = AnalyticsInjector.run {
        try {
            // Must run before any access to the lateinit fields.
            init(context)
            analyticsComponent()?.inject(this@AnalyticsBackgroundTask)
            // An empty list sends nothing and counts as success.
            cryptoManager.getAnalytics().takeIf(List<AnalyticsDatabase>::isNotEmpty)?.let { list ->
                val response = analyticsRepo.analyticsService(createAnalyticsRequest(list))
                return@let if (response.isSuccessful) {
                    // Rows are deleted only after the server accepted them, so a rejected upload
                    // keeps them.
                    cryptoManager.deleteAnalytics()
                    Result.success()
                } else {
                    // A rejected response ends this run as failure rather than retry.
                    Result.failure()
                }
            } ?: run {
                Result.success()
            }
        } catch (e: ZensazoException) {
            e.printStackTrace()
            // WorkManager reruns this with backoff.
            Result.retry()
        } finally {
            // Runs on every exit path, so each run builds a fresh graph.
            clearInjector()
        }
    }

    companion object {
        /** os type sent for the Android SDK */
        const val ANDROID = 0

        /**
         * analytics: Map< String, List<Int> > -> <the row's date in seconds, List<Int> >
         * Analytic's List<Int> Items table:
         * 0: Direct Message Sent
         * 1: Direct Message Received
         * 2: Mesh Message Sent
         * 3: Mesh Message Received
         * 4: Broadcast Message Sent
         * 5: Broadcast Message Received
         */
        private fun createAnalyticsRequest(list: List<AnalyticsDatabase>): AnalyticsRequest =
            AnalyticsRequest(
                timestamp = DateUtils.getAnalyticsCurrentDateTime(),
                osType = ANDROID,
                analytics = mutableMapOf<String, List<Int>>().apply {
                    list.forEach {
                        // The row's day in seconds, e.g. a day starting at 86_400_000 ms gives "86400".
                        val timeKey = DateUtils.convertMillisToSeconds(it.date).toString()
                        // Order must match the table above. A null counter is sent as 0.
                        put(timeKey, listOf(
                            it.directMessagesSent ?: 0,
                            it.directMessagesReceived ?: 0,
                            it.meshMessagesSent ?: 0,
                            it.meshMessagesReceived ?: 0,
                            it.broadcastMessagesSent ?: 0,
                            it.broadcastMessagesReceived ?: 0
                        ))
                    }
                }
            )
    }
}
