package me.zensazo.network.model.request

import kotlinx.serialization.Serializable

/** The day rows of message counters, keyed by each day's start in epoch seconds. */
@Serializable
data class AnalyticsRequest(
    val timestamp: String,
    val osType: Int,
    val analytics: Map<String, List<Int>>
)
