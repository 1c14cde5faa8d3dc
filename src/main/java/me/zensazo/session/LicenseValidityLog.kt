/*
 * Builds, when invoked, the valid-to message that LicenseValidationTask logs after a successful
 * renewal.
 */
package me.zensazo.session

import java.util.Date

internal class LicenseValidityLog(private val validTo: Date): () -> String {
    override fun invoke(): String = "Zensazo license valid to $validTo"
}
