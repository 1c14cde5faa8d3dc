/*
 * Exposes the session manager's suspending deviceEvaluation call as an object invoked with no
 * arguments.
 */
package me.zensazo.session

import me.zensazo.session.internal.SessionManagerImpl

internal class DeviceEvaluationContinuation(private val sessionManager: SessionManagerImpl) {
    suspend operator fun invoke() = sessionManager.deviceEvaluation()
}
