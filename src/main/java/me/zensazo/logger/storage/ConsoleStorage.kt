/*
 * Writes entries at or above minLevel to the Android log under tag zensazo, as timestamp,
 * upper-cased level name, module label in angle brackets, message and traits, with {} when traits
 * is null.
 */
package me.zensazo.logger.storage

import android.util.Log

import java.io.File

import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.logger.util.logLevelToString

class ConsoleStorage private constructor(private val minLevel: Int) : Storage {

    override fun store(
        timestamp: Long,
        logLevel: Int,
        module: ZensazoModule,
        message: String,
        traits: String?
    ) {
        if (logLevel >= minLevel) {
            Log.println(
                logLevel,
                "zensazo",
                String.format(
                    "%d %S: <%s> %s traits: %s", timestamp, logLevelToString(logLevel),
                    module.moduleToString(), message, traits ?: "{}"
                )
            )
        }
    }

    override fun logFile(): File? {
        return null
    }

    companion object {
        private var instance: ConsoleStorage? = null
        /**
         * One shared instance: the priority of the first call is kept and priorities passed later
         * are ignored.
         */
        fun getInstance(priority: Int): ConsoleStorage {
            if (instance == null)
                instance = ConsoleStorage(priority)

            return instance!!
        }
    }

}
