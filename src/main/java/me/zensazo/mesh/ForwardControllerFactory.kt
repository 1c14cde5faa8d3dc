/*
 * Builds a new ForwardController on each call from the manager's current client id, crypto manager
 * and coroutine scope.
 */
package me.zensazo.mesh

import me.zensazo.mesh.internal.MessageManagerImpl
import me.zensazo.mesh.mesh.ForwardController

internal class ForwardControllerFactory(private val manager: MessageManagerImpl) {
    operator fun invoke() = ForwardController(
        manager.currentClient.uuid,
        manager.cryptoManager,
        manager.scope
    )
}
