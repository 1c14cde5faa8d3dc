package me.zensazo.logger.storage

import java.io.File

import me.zensazo.logger.enum_.ZensazoModule

/*
    Storage interface gives the general methods to store a log, their implementation
    should take care of the different storage modes, like console or file.
 */
interface Storage {

    /**
     * logLevel uses the android.util.Log priority values passed to Log.println.
     */
    fun store(timestamp: Long, logLevel: Int, module: ZensazoModule, message: String, traits: String?)
    fun logFile(): File?
}
