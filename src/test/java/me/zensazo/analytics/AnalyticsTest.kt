/*
 * Tests analytics counting, worker scheduling and upload against a LicenceServer. Each test
 * instance builds its own CryptoManager over the application context, then an analytics manager
 * from the generated factory with fixed providers. The server's URL goes in a system property
 * before the manager is built. Counters live as one row per day in the crypto store. The worker
 * uploads all rows and deletes them only on success, and @After closes the server and clears the
 * property.
 */
package me.zensazo.analytics

import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import me.zensazo.analytics.di.ZensazoAnalyticsModule
import me.zensazo.analytics.di.ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory
import me.zensazo.analytics.worker.AnalyticsBackgroundTask
import me.zensazo.commons.utils.DateUtils
import me.zensazo.crypto.database.model.AnalyticsDatabase
import me.zensazo.crypto.di.CryptoModule
import me.zensazo.crypto.di.`CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory` as DatabaseFactory
import me.zensazo.cryptoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.LicenceServer

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val crypto = cryptoManager(context)
    /**
     * Field initializers run in order, so the URL is set before analytics is built just below.
     */
    private val server = LicenceServer(0).also { System.setProperty("zensazo.baseUrl", it.baseUrl()) }
    private val analytics = ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory
        .create(ZensazoAnalyticsModule(), { context }, { crypto }).get()

    @After
    fun stopServer() {
        server.close()
        System.clearProperty("zensazo.baseUrl")
    }

    /**
     * Runs the worker directly instead of through WorkManager and waits at most 20 seconds; a
     * timeout throws.
     */
    private fun runWorker(): ListenableWorker.Result =
        TestListenableWorkerBuilder<AnalyticsBackgroundTask>(context).build().startWork().get(20, TimeUnit.SECONDS)

    @Test
    fun eachRegisterRaisesItsCounterOfToday() {
        analytics.registerDirectMessageSent()
        analytics.registerDirectMessageReceived()
        analytics.registerMeshMessageSent()
        analytics.registerMeshMessageReceived()
        analytics.registerBroadcastMessageSent()
        analytics.registerBroadcastMessageReceived()
        analytics.registerBroadcastMessageReceived()

        val deadline = System.currentTimeMillis() + 10_000
        // singleOrNull gives null for zero rows or for more than one, and null never equals 7, so
        // polling goes on.
        fun total() = crypto.getAnalytics().singleOrNull()?.run {
            directMessagesSent!! + directMessagesReceived!! + meshMessagesSent!! + meshMessagesReceived!! + broadcastMessagesSent!! + broadcastMessagesReceived!!
        }
        while (total() != 7 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // single() requires all seven counts to sit in one row, today's.
        val today = crypto.getAnalytics().single()
        assertEquals(listOf(1, 1, 1, 1, 1, 2), with(today) {
            listOf(directMessagesSent, directMessagesReceived, meshMessagesSent, meshMessagesReceived, broadcastMessagesSent, broadcastMessagesReceived)
        })
    }

    @Test
    fun workerIsScheduledAsUniquePeriodicWorkAndCancelled() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // A second start replaces the first request; stop still cancels the one that runs.
        analytics.initAnalyticsWorker(10, TimeUnit.HOURS)
        // Idling the main looper lets anything queued on it run before the next call.
        shadowOf(Looper.getMainLooper()).idle()
        analytics.initAnalyticsWorker(20, TimeUnit.HOURS)
        shadowOf(Looper.getMainLooper()).idle()

        // Dropping cancelled entries must leave exactly one request, and its 20-hour interval
        // shows the second call won.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("AnalyticsWorker").get()
            .single { it.state != WorkInfo.State.CANCELLED }
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(TimeUnit.HOURS.toMillis(20), work.periodicityInfo!!.repeatIntervalMillis)

        analytics.stopAnalyticsWorker()
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state)
    }

    @Test
    fun workerUploadsEachDayRowAndClearsThemOnSuccess() {
        crypto.addMeshMessageSent()
        val day = TimeUnit.DAYS.toMillis(1)
        // Floors now to the start of its UTC day: 1.5 days in milliseconds becomes exactly 1 day.
        val today = System.currentTimeMillis().let { it - it % day }
        // A second database instance over the same context adds a direct-sent count to yesterday's
        // row.
        DatabaseFactory.create(CryptoModule()) { context }.get().database.getAnalyticsDao().increment(AnalyticsDatabase.DIRECT_SENT, today - day)
        // A stored credential is needed for upload; without it the worker fails, as the next test
        // shows.
        crypto.saveServiceCredential("token", DateUtils.getCurrentDateTime())

        assertEquals(ListenableWorker.Result.success(), runWorker())

        val rows = Json.parseToJsonElement(server.analytics.single()).jsonObject["analytics"]!!.jsonObject
        assertEquals(
            mapOf("${(today - day) / 1000}" to "[1,0,0,0,0,0]", "${today / 1000}" to "[0,0,1,0,0,0]"),
            rows.mapValues { it.value.toString() }
        )
        // Both rows are deleted after a successful upload.
        assertTrue(crypto.getAnalytics().isEmpty())
    }

    @Test
    fun rowsAreKeptWhenTheServerRefusesOrIsUnreachable() {
        crypto.addDirectMessageSent()
        // No credential is stored yet, so the worker fails and the row stays.
        assertEquals(ListenableWorker.Result.failure(), runWorker())
        assertEquals(1, crypto.getAnalytics().size)

        crypto.saveServiceCredential("token", DateUtils.getCurrentDateTime())
        server.close()
        // With the server closed, the worker may throw or return a non-success result; runCatching
        // accepts either.
        assertTrue(runCatching { runWorker() }.getOrNull() != ListenableWorker.Result.success())
        assertEquals(1, crypto.getAnalytics().size)
        // Neither run delivered anything to the server.
        assertTrue(server.analytics.isEmpty())
    }
}
