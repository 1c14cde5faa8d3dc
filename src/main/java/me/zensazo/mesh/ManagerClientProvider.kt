/*
 * Returns the crypto manager's current client, or throws NullPointerException when it has none.
 */
package me.zensazo.mesh

import me.zensazo.mesh.internal.MessageManagerImpl

internal class ManagerClientProvider(private val manager: MessageManagerImpl) {
    operator fun invoke() = manager.cryptoManager.getCurrentZensazoClient()!!
}
