/*
 * Appends entries at or above minLevel as lines to zensazo_log_file.txt in the app's external
 * files directory and echoes them to the Android log. Before each write, a current file over
 * maxFileSize triggers rotateLogFiles, which keeps up to maxFileCount numbered older files. One
 * shared instance comes from getInstance, and the priority and context of its first call are kept.
 */
package me.zensazo.logger.storage

import android.content.Context
import android.util.Log

import java.io.File
import java.io.IOException

import kotlin.text.Charsets

import me.zensazo.logger.enum_.ZensazoModule
import me.zensazo.logger.util.logLevelToString

class FileStorage private constructor(private val minLevel: Int, private val context: Context) : Storage {

    private val maxFileSize: Int = 1024 * 1024  // 1 MB
    private val maxFileCount: Int = 5
    /**
     * An empty argument gives zensazo_log_file.txt; 3 gives zensazo_log_file3.txt.
     */
    private val fileNameFormat: String = "zensazo_log_file%s.txt"

    override fun store(
        timestamp: Long,
        logLevel: Int,
        module: ZensazoModule,
        message: String,
        traits: String?
    ) {
        // Lower levels are dropped entirely, so they reach neither the file nor the console.
        if (minLevel <= logLevel) {
            val file = File(context.getExternalFilesDir(null), String.format(fileNameFormat, ""))

            val msg = String.format("%d %S: %s, %s, traits: %s" + System.getProperty("line.separator"), timestamp,
                logLevelToString(logLevel), module.moduleToString(), message, traits ?: "{}")
            try {
                // Length must exceed maxFileSize strictly: at 1048576 bytes the file is kept, at
                // 1048577 it rotates before this entry is appended, so the new entry starts the
                // fresh file.
                if (file.exists() && file.length() > maxFileSize) {
                    rotateLogFiles()
                } else {
                    // createNewFile does nothing when the file already exists; it just returns
                    // false.
                    file.createNewFile()
                }
                writeLogFile(msg)
            } catch (e: IOException) {
                // A failed write loses this entry only; the console copy still goes out.
                e.printStackTrace()
            }
            // Each stored entry is also echoed to the console under tag Zensazo.
            Log.println(logLevel, "Zensazo", msg)
        }
    }

    /**
     * Unlike store, this creates the file even if nothing has been logged yet.
     */
    override fun logFile(): File {
        val file = File(context.getExternalFilesDir(null), String.format(fileNameFormat, ""))
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    @Synchronized
    fun writeLogFile(message: String) {
        File(context.getExternalFilesDir(null), String.format(fileNameFormat, "")).appendText(message, Charsets.UTF_8)
    }

    private fun rotateLogFiles() {
        // Shift each numbered file up by one, replacing the oldest
        for (i in maxFileCount - 1 downTo 1) {
            val oldFile = File(context.getExternalFilesDir(null), String.format(fileNameFormat, i.toString()))
            val newFile = File(context.getExternalFilesDir(null), String.format(fileNameFormat,(i+1).toString()))
            if (oldFile.exists()) {
                oldFile.renameTo(newFile)
            }
        }

        // The current file becomes the first numbered one, and a new log file is created
        val newLogFile = File(context.getExternalFilesDir(null), String.format(fileNameFormat, ""))
        newLogFile.renameTo(File(context.getExternalFilesDir(null), String.format(fileNameFormat, "1")))
        try {
            newLogFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: FileStorage? = null
        fun getInstance(priority: Int, context: Context): Storage {
            if (instance == null)
                instance = FileStorage(priority, context)
            return instance!!
        }
    }
}
