package me.zensazo.session

import android.util.Log
import me.zensazo.session.internal.SessionManagerImpl

/**
 * Unlike StopZensazoAction, this also stops the analytics worker and clears the crypto manager,
 * and notifies no delegate.
 */
internal class StopSessionJob(private val sessionManager: SessionManagerImpl) {
    suspend operator fun invoke() {
        sessionManager.transportManager.apply {
            stopTransmission()
            releaseTransport()
        }
        sessionManager.apply {
            analyticsManager.stopAnalyticsWorker()
            cryptoManager.clearAll()
            signing = false
            logSessionEvent(Log.INFO, description = StopDoneMessage)
        }
    }
}
