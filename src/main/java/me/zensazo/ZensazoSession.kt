/*
 * Declares session calls: lifecycle and license actions return nothing, while user, peer, license
 * date and fingerprint queries wrap their answers in Result, and the date inside may be null.
 */
package me.zensazo

import java.io.File
import java.util.Date
import java.util.UUID
import me.zensazo.commons.peer.ZensazoFingerprint

interface ZensazoSession {

    fun isStarted(): Boolean

    fun destroySession()

    fun establishSecureConnection(userId: UUID)

    fun updateLicense()

    fun currentUserId(): Result<UUID>

    fun connectedPeers(): Result<List<UUID>>

    fun licenseExpirationDate(): Result<Date?>

    fun fingerprint(userId: UUID): Result<ZensazoFingerprint>

    fun isFingerprintValid(fingerprintData: ByteArray, userId: UUID): Result<Boolean>

    fun getCurrentLogFile(): File?

}
