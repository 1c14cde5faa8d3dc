/*
 * Turns each log call into a timestamped WriteRequest and hands it to one RequestInvoker, which
 * runs requests one at a time in arrival order. The Storage those requests write to is set by
 * initialized; until that runs, or after LogType.None, storage is null and entries are dropped.
 */
package me.zensazo.logger.internal

import android.content.Context

import java.io.File

import me.zensazo.logger.ZensazoLoggerManager
import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.logger.enum_.LogType
import me.zensazo.logger.request.RequestInvoker
import me.zensazo.logger.request.WriteRequest
import me.zensazo.logger.storage.Storage
import me.zensazo.logger.storage.StorageFactory
import me.zensazo.logger.storage.StorageType

class ZensazoLoggerController(val context: Context): ZensazoLoggerManager {

    private val requestInvoker = RequestInvoker()
    private var storage: Storage? = null

    override fun initialized(logType: LogType) {
        // ConsoleAndFileLogger maps to FileStorage, which writes the file and echoes each entry to
        // the console itself.
        storage = when (logType) {
            is LogType.None -> null
            is LogType.ConsoleLogger -> {
                StorageFactory.getStorage(StorageType.ConsoleStorage(logType.priority))
            }
            is LogType.ConsoleAndFileLogger -> {
                StorageFactory.getStorage(StorageType.FileStorage(logType.priority, context))
            }
        }
    }

    override fun log(priority: Int, module: ZensazoModule, logMessage: String, traits: String?) {
        // The request captures the current storage, so a later initialized call does not redirect
        // entries already logged.
        requestInvoker.addCommand(
            WriteRequest(
                System.currentTimeMillis(),
                priority,
                module,
                logMessage,
                traits,
                storage
            )
        )
    }

    override fun getLogFile(): File? {
        return storage?.logFile()
    }

}
