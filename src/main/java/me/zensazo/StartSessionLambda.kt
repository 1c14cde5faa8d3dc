/*
 * Starts a session through the manager's session manager: it stores the user id and propagation
 * profile, sets StartInProgress, and then sets Started or NoStarted from the start result.
 */
package me.zensazo

import java.util.UUID
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.internal.ZensazoManager

class StartSessionLambda(
    private val manager: ZensazoManager,
    private val uuid: UUID?,
    private val profile: PropagationProfile
) {

    operator fun invoke() {
        manager.checkNoStarted()
        manager.userId = uuid
        manager.clientPropagationProfile = profile
        // Reads the userId assigned above, so it must stay after that assignment.
        manager.sessionManager.checkPreconditions(manager.userId, manager.apiKey)
        manager.state = StartState.StartInProgress
        // The one delegate receives transmission, session and connectivity callbacks.
        manager.sessionManager.transmissionListener = manager.delegate
        manager.sessionManager.sessionDelegate = manager.delegate
        manager.sessionManager.connectivityListener = manager.delegate
        val result = manager.sessionManager.start(uuid, profile)
        // A successful result holding false still ends in NoStarted; a failure prints its stack
        // trace and also ends in NoStarted.
        if (result.isSuccess) {
            manager.state = if (result.getOrThrow()) StartState.Started else StartState.NoStarted
        }
        result.exceptionOrNull()?.let {
            it.printStackTrace()
            manager.state = StartState.NoStarted
        }
    }
}
