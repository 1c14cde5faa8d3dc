package me.zensazo.license

import androidx.annotation.Keep
import me.zensazo.crypto.store.model.ZensazoLicense
import java.util.Date
import java.util.UUID

@Keep
interface LicenseManager {

    val expirationDate: Date?

    val isLicenseValid: Boolean

    fun validateLicense(zensazoUserId: UUID?, zensazoApiKey: UUID): Result<ZensazoLicense>

    /** Renews the licence when none is stored or it is outside its validity window; gives its expiration date. */
    suspend fun updateLicense(clientId: UUID?, apiKey: UUID): Result<Date>
}
