/*
 * Walks the public API in the order an app uses it: init, start, queries, licence renewal, stop
 * and destroySession. It runs against a LicenceServer whose URL goes in a system property. Results
 * are printed for reading. The asserts check three things: start failed with the server's refusal,
 * the user id was still readable after that failure, and destroySession made later queries fail.
 */
package me.zensazo

import android.util.Log
import java.util.UUID
import me.zensazo.logger.enum_.LogType
import me.zensazo.transport.Radio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.LicenceServer

/**
 * The SDK as an app uses it, on Robolectric with the licence server stand-in: the server refuses
 * the licence, so the start fails and the app sees why.
 */
@RunWith(RobolectricTestRunner::class)
class ZensazoExample {

    @Test
    fun anAppInitsStartsAndIsRefusedByTheLicenceServer() = LicenceServer(0).use { server ->
        System.setProperty("zensazo.baseUrl", server.baseUrl())
        val apiKey = UUID.randomUUID()
        val userId = UUID.randomUUID()
        hostApp(apiKey.toString())
        val delegate = RecordingDelegate()

        val zensazo = Zensazo(RuntimeEnvironment.getApplication())
        // The file logger is what makes getCurrentLogFile return a file that can be polled.
        zensazo.init(apiKey, delegate, LogType.ConsoleAndFileLogger(Log.DEBUG))
        println("init: initialized=${zensazo.isInitialized()}")
        zensazo.start(userId)
        println("start: started=${zensazo.isStarted()} delegate=${delegate.events}")
        val currentUserId = zensazo.currentUserId()
        println("currentUserId: $currentUserId")
        println("licenseExpirationDate: ${zensazo.licenseExpirationDate()}")
        println("deviceEvaluation: ${zensazo.deviceEvaluation()}")
        zensazo.updateLicense()
        val logFile = zensazo.getCurrentLogFile()!!
        // Renewal finishes later, so the test waits until the log file holds the renewal line
        // instead of checking at once.
        Radio.eventually("licence renewal logged") { logFile.readText().contains("renovate zensazo license") }
        println("getCurrentLogFile: $logFile")
        zensazo.stop()
        println("stop: started=${zensazo.isStarted()}")
        zensazo.destroySession()
        println("destroySession: currentUserId=${zensazo.currentUserId()}")
        // Cleared before the asserts, so a failing assert does not leave the URL set for other
        // tests.
        System.clearProperty("zensazo.baseUrl")

        // single() also demands that the refusal is the only callback, so any "started" event
        // fails the test.
        assertTrue(delegate.events.single().startsWith("failToStart RegistrationException {\"error\":\"Registration refused"))
        // Read after the failed start: the user id was still set then, unlike after
        // destroySession.
        assertEquals(userId, currentUserId.getOrThrow())
        assertTrue(zensazo.currentUserId().isFailure)
        assertTrue(zensazo.licenseExpirationDate().isFailure)
    }
}
