/*
 * Output modes for initialized: nothing, console only, or console plus file.
 */
package me.zensazo.logger.enum_

sealed class LogType {
    object None: LogType()
    class ConsoleLogger(val priority: Int): LogType()
    class ConsoleAndFileLogger(val priority: Int): LogType()
}
