package me.zensazo.commons.utils

import android.util.Log

/**
 * Logger of the SDK's parts: a message is built only when its priority reaches [minLogPriority].
 */
interface ILogger {

    /** The minimum priority logged, one of [android.util.Log]'s levels. */
    val minLogPriority: Int
        get() = Log.INFO

    /** Logs the message built by [message] when [priority] reaches [minLogPriority]. */
    fun log(priority: Int, tag: String? = null, message: Loggable) {
        if (priority >= minLogPriority) Log.println(priority, tag ?: "zensazo", message.log())
    }

    fun interface Loggable {
        fun log(): String
    }
}
