package me.zensazo.transport.bluetooth.util

import androidx.annotation.StringRes

/**
 * Logger interface
 *
 */
interface ILogger {

    /**
     * Value indicating the minimum logging level.
     *
     * @return the minimum logging level.
     *
     * @see android.util.Log
     */
    fun minLogPriority(): Int

    /**
     * Logs a message following a specific priority.
     *
     * @param priority the log priority.
     * @param message the message to log.
     *
     * @see android.util.Log
     */
    fun log(priority: Int, message: String?)

    /**
     * Logs a message following a specific priority. This method is different from the
     * Android Log in that it takes a string resource for the message,
     * allowing to use localization.
     *
     * @param priority the log priority.
     * @param messageRes the resource id that has the message to log.
     * @param params optional parameters for formatting the message.
     *
     * @see android.util.Log
     */
    fun log(priority: Int, @StringRes messageRes: Int, vararg params: Any?)
}
