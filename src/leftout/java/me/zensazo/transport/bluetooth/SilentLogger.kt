package me.zensazo.transport.bluetooth

import android.util.Log
import me.zensazo.commons.utils.ILogger

/**
 * A logger that does nothing
 *
 * @see ILogger
 */
class SilentLogger : BaseLogger() {

    /**
     * The threshold lets every priority through, but log discards each message anyway.
     */
    override val minLogPriority: Int
        get() = Log.VERBOSE

    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
        // Do nothing
    }
}
