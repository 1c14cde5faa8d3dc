/*
 * Builds the license valid-to message, with the same text as LicenseValidityLog and the Date's
 * default toString.
 */
package me.zensazo.session

import java.util.Date

internal class LicenseValidToLog(private val validTo: Date): () -> String {
    override fun invoke(): String = "Zensazo license valid to $validTo"
}
