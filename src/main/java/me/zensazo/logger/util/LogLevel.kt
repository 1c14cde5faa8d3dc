/*
 * Turns android.util.Log priority constants into lowercase names, and any other integer into
 * "unknown".
 */
package me.zensazo.logger.util

import android.util.Log

fun logLevelToString(logLevel: Int): String = when (logLevel) {
    Log.VERBOSE -> "verbose"
    Log.DEBUG -> "debug"
    Log.INFO -> "info"
    Log.WARN -> "warn"
    Log.ERROR -> "error"
    Log.ASSERT -> "assert"
    else -> "unknown"
}
