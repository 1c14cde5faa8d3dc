/*
 * Supplies, when invoked, a fixed warning that the API key differs from the previous session's.
 */
package me.zensazo.session

internal object ApiKeyMismatchMessage: () -> String {
    override fun invoke(): String = "API KEY is not equal to the previous session, zensazo will delete all storage from the previous session."
}
