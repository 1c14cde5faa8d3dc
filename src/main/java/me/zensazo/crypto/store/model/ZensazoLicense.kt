/*
 * Holds a license whose data field is UTF-8 text of the form createdAt|validUntil|comma-separated
 * packages, stored as an int array with a matching signature. isValid parses that text, throws on
 * a future creation time, an expired end date or a bundle ID not in the list, and only then
 * returns the signature check. licenseExpirationDate reads the second field alone.
 */
package me.zensazo.crypto.store.model

import java.util.Calendar
import java.util.Date

import kotlinx.serialization.Serializable

import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.ArrayUtils
import me.zensazo.commons.utils.DateUtils
import me.zensazo.crypto.store.SecureDataStore
import me.zensazo.crypto.utils.CryptoUtils

@SecureDataStore.Key(key = "zensazo_license")
@Serializable
data class ZensazoLicense(
    val aes: String,
    val data: IntArray,
    val signature: IntArray,
) {
    fun isValid(publicKey: String, bundleId: String): Boolean {
        // Fields are read by position, so a text with fewer than three parts fails with an index
        // error.
        String(ArrayUtils.intArray2byteArray(data), Charsets.UTF_8).split("|").also {
            val createdAt = DateUtils.getDateTime(it[0])!!
            // A creation time later than the device clock, for example one minute ahead, gives a
            // positive difference and is rejected.
            if (createdAt.time - System.currentTimeMillis() > 0) throw ZensazoException.InconsistentDeviceTimeException("Ensure that your device's date and time settings are accurate. Inconsistent device time can cause conflicts during installation.")
            val validUntil = DateUtils.getDateTime(it[1])!!
            val packages = it[2].split(",".toRegex()).toTypedArray()
            if (!validUntil.after(Calendar.getInstance().time)) throw ZensazoException.ExpiredLicenseException("Verify the validity of your license for the Acme SDK. An expired license could prevent successful installation. Renew or update your license to proceed.")
            // Matching is exact per entry, so a space after a comma would stay part of the package
            // name.
            if (!packages.contains(bundleId)) throw ZensazoException.MissingApplicationIdException("Make sure that you have provided a valid Application ID during the installation process. A missing or incorrect Application ID can lead to installation failures.")
            // The signature is checked over the same bytes that were parsed above.
            return CryptoUtils.verifyData(
                ArrayUtils.intArray2byteArray(data),
                ArrayUtils.intArray2byteArray(signature),
                publicKey,
            )
        }
    }

    fun licenseExpirationDate(): Date {
        return String(ArrayUtils.intArray2byteArray(data), Charsets.UTF_8)
            .split("|")[1]
            .let {
                DateUtils.getDateTime(it)!!
            }
    }

    // Equality and hash cover aes and data only; signature is not compared
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ZensazoLicense

        if (aes != other.aes) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = aes.hashCode()
        // Uses the content hash because an IntArray's own hashCode is identity-based and would
        // disagree with equals.
        result = 31 * result + data.contentHashCode()
        return result
    }

    // Uses Object's default instead of the data class field listing
    override fun toString(): String = super.toString()
}
