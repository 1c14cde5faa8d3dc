/*
 * Discards every log message, while reporting VERBOSE as its lowest log priority.
 */
package me.zensazo.transport.bluetooth

import android.util.Log
import me.zensazo.commons.utils.ILogger

class SilentLogger2 : BaseLogger() {
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
        //nop
    }

    override val minLogPriority: Int
        get() = Log.VERBOSE
}
