package me.zensazo.license

import kotlinx.coroutines.CoroutineScope
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.license.internal.LicenseManagerImpl
import java.util.Date
import java.util.UUID

fun LicenseManagerImpl.licenseExpirationDateLambda(
    zensazoUserId: UUID?,
    zensazoApiKey: UUID
): suspend CoroutineScope.() -> Result<Date> = {
    var zensazoLicense: ZensazoLicense? = isLicenseAvailable()
    // Renew the license when none is stored or it is outside its validity window
    if (zensazoLicense == null || !isDateBetweenServerDateAndExpirationDate(zensazoLicense)) {
        // A stored license outside its validity window is replaced by a renewed one; a null from
        // renewal makes the !! below throw.
        zensazoLicense = renovateLicenseByUserAndApiKey(zensazoUserId, zensazoApiKey)
    }
    Result.success(zensazoLicense!!.licenseExpirationDate())
}
