/*
 * Gives the fixed message logged at DEBUG before a stop attempt starts.
 */
package me.zensazo.session

internal object StopStartMessage: () -> String {
    override fun invoke(): String = "Try to stop zensazo transmission."
}
