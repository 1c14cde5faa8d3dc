/*
 * Gives the fixed message that is logged at INFO once transmission has been stopped and released.
 */
package me.zensazo.session

internal object StopDoneMessage: () -> String {
    override fun invoke(): String = "Zensazo transmission stopped."
}
