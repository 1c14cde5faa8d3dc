/*
 * Runs the session manager's device evaluation as one suspending call and returns its result
 * unchanged.
 */
package me.zensazo

import me.zensazo.internal.ZensazoManager

class DeviceEvaluationCoroutine(
    private val manager: ZensazoManager
) {
    suspend operator fun invoke() = manager.sessionManager.deviceEvaluation()
}
