/*
 * Bundles the init arguments that Zensazo keeps so start can reinitialize the controller.
 */
package me.zensazo

import java.util.UUID
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.logger.enum_.LogType

internal data class APIConfig(
    val zensazoApiKey: UUID,
    val delegate: ZensazoDelegate?,
    val logging: LogType
)
