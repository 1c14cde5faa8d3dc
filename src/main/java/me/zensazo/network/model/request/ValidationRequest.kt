/*
 * Carries one timestamp, filled from DateUtils when construction omits it.
 */
package me.zensazo.network.model.request

import kotlinx.serialization.Serializable
import me.zensazo.commons.utils.DateUtils

@Serializable
data class ValidationRequest(
    val timestamp: String = DateUtils.getCurrentDateTime()
)
