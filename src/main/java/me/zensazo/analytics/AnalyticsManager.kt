/*
 * Public analytics contract: start and stop a periodic worker and register direct, mesh and
 * broadcast messages sent and received.
 */
package me.zensazo.analytics

import androidx.annotation.Keep
import java.util.concurrent.TimeUnit

@Keep
interface AnalyticsManager {
    fun initAnalyticsWorker(interval: Long, timeUnits: TimeUnit)
    fun registerDirectMessageSent()
    fun registerDirectMessageReceived()
    fun registerMeshMessageSent()
    fun registerMeshMessageReceived()
    fun registerBroadcastMessageSent()
    fun registerBroadcastMessageReceived()
    fun stopAnalyticsWorker()
}
