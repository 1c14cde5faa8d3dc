package me.zensazo.license

import androidx.annotation.Keep
import me.zensazo.crypto.store.model.ZensazoLicense
import java.util.Date
import java.util.UUID

@Keep
interface LicenseManager {

    val expirationDate: Date?

    fun isLicenseValid(): Boolean

    fun validateLicense(zensazoUserId: UUID?, zensazoApiKey: UUID): Result<ZensazoLicense>
}
