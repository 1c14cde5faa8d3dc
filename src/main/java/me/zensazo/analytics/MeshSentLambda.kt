/*
 * When invoked, calls addMeshMessageSent on the manager's cryptoManager, nothing more.
 */
package me.zensazo.analytics

import me.zensazo.analytics.internal.AnalyticsManagerImpl

internal class MeshSentLambda(private val manager: AnalyticsManagerImpl) {
    operator fun invoke() {
        manager.cryptoManager.addMeshMessageSent()
    }
}
