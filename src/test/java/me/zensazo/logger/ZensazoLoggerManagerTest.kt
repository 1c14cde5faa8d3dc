/*
 * Builds the logger through its generated factory with the Robolectric application context and
 * initialises it with a log type before each use. A console-and-file logger must write entries at
 * or above its priority, in the format checked here. None and console-only loggers must write no
 * file. A file just over 1 MiB must be moved into numbered files before the next entry. A failed
 * write must lose only that one entry.
 */
package me.zensazo.logger

import android.content.Context
import android.util.Log
import org.robolectric.RuntimeEnvironment
import java.io.File
import me.zensazo.logger.di.ZensazoLoggerModule
import me.zensazo.logger.di.`ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory` as LoggerFactory
import me.zensazo.logger.enum_.LogType
import me.zensazo.logger.enum_.ZensazoModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZensazoLoggerManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a fresh logger and calls initialized with the given type before returning
     * it.
     */
    private fun logger(logType: LogType): ZensazoLoggerManager =
        LoggerFactory.create(ZensazoLoggerModule()) { context }.get().apply { initialized(logType) }

    @Test
    fun fileLoggerWritesLinesAtOrAboveItsPriorityToTheLogFile() {
        val logger = logger(LogType.ConsoleAndFileLogger(Log.DEBUG))
        logger.log(Log.INFO, ZensazoModule.LicenseValidation, "line kept", "{\"a\":1}")
        logger.log(Log.VERBOSE, ZensazoModule.BLE, "line skipped")

        val text = logger.getLogFile()!!.readText()
        // Entry format: priority name, the module's text, the message, then "traits:" and the
        // traits string, separated by commas.
        assertTrue(text.contains("INFO: License validation, line kept, traits: {\"a\":1}"))
        assertFalse(text.contains("line skipped"))
    }

    @Test
    fun noneAndConsoleLoggersWriteNoFile() {
        for (type in listOf(LogType.None, LogType.ConsoleLogger(Log.DEBUG))) {
            val logger = logger(type)
            logger.log(Log.ERROR, ZensazoModule.Session, "not in a file")
            assertNull(logger.getLogFile())
        }
        // The file name under the external files directory is the one the file logger uses;
        // neither logger type may have written this entry into it.
        val file = File(context.getExternalFilesDir(null), "zensazo_log_file.txt")
        assertFalse(file.exists() && file.readText().contains("not in a file"))
    }

    @Test
    fun fullLogFileIsRotatedIntoNumberedFiles() {
        val logger = logger(LogType.ConsoleAndFileLogger(Log.DEBUG))
        val file = logger.getLogFile()!!
        // file1 is deleted first so that the length checked below comes from this rotation only.
        File(file.parentFile, "zensazo_log_file1.txt").delete()
        // 1024 × 1024 + 1 = 1,048,577 bytes, one byte over 1 MiB.
        file.writeText("x".repeat(1024 * 1024 + 1))

        logger.log(Log.WARN, ZensazoModule.Messaging, "after rotation")

        // The whole full file moves to file1, and the live file keeps only the new entry.
        assertEquals(1024L * 1024 + 1, File(file.parentFile, "zensazo_log_file1.txt").length())
        assertFalse(file.readText().contains("x".repeat(10)))
        assertTrue(file.readText().contains("after rotation"))

        file.writeText("y".repeat(1024 * 1024 + 1))
        logger.log(Log.WARN, ZensazoModule.Messaging, "second rotation")
        // On the second rotation the earlier file1 moves up to file2 and the newly full file takes
        // file1, so higher numbers hold older logs.
        assertEquals(1024L * 1024 + 1, File(file.parentFile, "zensazo_log_file2.txt").length())
        assertTrue(File(file.parentFile, "zensazo_log_file1.txt").readText().startsWith("y"))
    }

    @Test
    fun failedWriteLosesOnlyThatEntry() {
        val logger = logger(LogType.ConsoleAndFileLogger(Log.DEBUG))
        val file = logger.getLogFile()!!
        // Replacing the log file with a directory makes the next write fail; log must not throw.
        // Once the directory is removed, the following entry is written again.
        file.delete()
        file.mkdir()

        logger.log(Log.ERROR, ZensazoModule.Persistence, "lost")

        file.delete()
        logger.log(Log.ERROR, ZensazoModule.Persistence, "written")
        assertTrue(logger.getLogFile()!!.readText().contains("written"))
    }
}
