/*
 * Stops the SDK in order: it logs the attempt, clears signing, stops and then releases the
 * transport, and tells the delegate it stopped. A failure other than cancellation is logged as
 * JSON and reported to the delegate as a ZensazoException. The session injector is cleaned after a
 * success or a reported failure. It is not cleaned on cancellation, because the rethrow skips that
 * step.
 */
package me.zensazo.session

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.exception.parseThrowableToJson
import me.zensazo.session.di.SessionManagerInjector
import me.zensazo.session.internal.SessionManagerImpl

internal class StopZensazoAction(private val sessionManager: SessionManagerImpl) {
    suspend operator fun invoke() {
        try {
            sessionManager.apply {
                logSessionEvent(Log.DEBUG, description = StopStartMessage)
                // Signing is cleared before the transport calls, so it stays false even when
                // stopping the transport throws.
                signing = false
                transportManager.apply {
                    stopTransmission()
                    releaseTransport()
                }
                logSessionEvent(Log.INFO, description = StopDoneMessage)
                // onStopped runs only after every step above completes. An exception from it lands
                // in the catch and is reported as a stop failure.
                sessionDelegate?.onStopped()
            }
        } catch (
            error: Throwable
        ) {
            // A cancelled stop stays cancelled; it is no failure to report.
            if (error is CancellationException) throw error
            sessionManager.apply {
                logSessionEvent(Log.ERROR, error.parseThrowableToJson(), StopErrorLog(error))
                // Other throwables are wrapped so the delegate always receives a
                // ZensazoException; the original is only logged.
                if (error is ZensazoException) {
                    sessionDelegate?.onFailToStop(error)
                } else {
                    sessionDelegate?.onFailToStop(
                        ZensazoException.SessionErrorException(
                            "An error occurred when trying to stop the Zensazo's SDK"
                        )
                    )
                }
            }
        }
        // Remove the session injector provided
        SessionManagerInjector.cleanInjector()

    }
}
