/*
 * When invoked, calls addBroadcastMessageReceived on the manager's cryptoManager and nothing else.
 */
package me.zensazo.analytics

import me.zensazo.analytics.internal.AnalyticsManagerImpl

internal class BroadcastReceivedLambda(private val manager: AnalyticsManagerImpl) {
    operator fun invoke() {
        manager.cryptoManager.addBroadcastMessageReceived()
    }
}
