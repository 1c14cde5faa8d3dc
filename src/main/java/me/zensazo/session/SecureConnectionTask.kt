/*
 * Opens a secure connection to one user. It first asks the session manager whether a direct
 * message can already be sent, then either tells the connectivity listener or asks the transport
 * manager to connect the device.
 */
package me.zensazo.session

import java.util.UUID
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.session.internal.SessionManagerImpl

internal class SecureConnectionTask(private val sessionManager: SessionManagerImpl, private val userId: UUID) {
    suspend operator fun invoke(): Result<Boolean> = sessionManager.canSendDirectMessage(userId).onSuccess { hasSession ->
        if (hasSession) {
            sessionManager.connectivityListener?.onEstablishSecureConnection(userId)
        } else {
            sessionManager.transportManager.tryToConnectSecureDevice(userId)
        }
    }.onFailure {
        // A failed check reaches the listener wrapped in UnknownException, but the caller still
        // gets the original failed Result.
        sessionManager.connectivityListener
            ?.onFailToEstablishSecureConnection(
                userId,
                ZensazoException.UnknownException(it),
            )
    }
}
