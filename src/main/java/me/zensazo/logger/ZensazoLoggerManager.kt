/*
 * Contract for the logger: choose an output mode once through initialized, then send entries with
 * log.
 */
package me.zensazo.logger

import java.io.File

import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.logger.enum_.LogType

interface ZensazoLoggerManager {
    fun initialized(logType: LogType)
    fun log(priority: Int, module: ZensazoModule, logMessage: String, traits: String? = null)
    fun getLogFile(): File?
}
