package me.zensazo

import java.util.UUID
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.logger.enum_.LogType

internal data class APIConfig(
    val zensazoApiKey: UUID,
    val delegate: ZensazoDelegate?,
    val logging: LogType
) {
    /**
     * Matches the generated data-class format: field names and values in declaration order.
     */
    override fun toString(): String {
        return "APIConfig(zensazoApiKey=$zensazoApiKey, delegate=$delegate, logging=$logging)"
    }
}
