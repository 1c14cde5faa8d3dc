/*
 * When invoked, calls addDirectMessageReceived on the manager's cryptoManager and nothing else.
 */
package me.zensazo.analytics

import me.zensazo.analytics.internal.AnalyticsManagerImpl

internal class DirectReceivedLambda(private val manager: AnalyticsManagerImpl) {
    operator fun invoke() {
        manager.cryptoManager.addDirectMessageReceived()
    }
}
