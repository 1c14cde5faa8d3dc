/*
 * Provides LicenseManagerImpl with a license-validation coroutine. A cached license that still
 * passes validateZensazoLicense is returned at once; otherwise the server is asked, and the
 * license it sends is decoded, checked, stored through cryptoManager and returned. Server errors
 * and a rejected license come back as Result.failure values.
 */
package me.zensazo.license

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.ArrayUtils
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.license.internal.LicenseManagerImpl
import me.zensazo.network.model.request.ValidationRequest

/**
 * The getter builds a new lambda on each access; nothing runs until that lambda is invoked in a
 * coroutine scope.
 */
val LicenseManagerImpl.validateLicenseLambda: suspend CoroutineScope.() -> Result<ZensazoLicense>
    get() = {
        val currentZensazoLicense = cryptoManager.currentZensazoLicense
        if (currentZensazoLicense != null && validateZensazoLicense(currentZensazoLicense)) {
            Result.success(currentZensazoLicense)
        } else {
            val response = licenseRepositoryManager.licenseValidation(ValidationRequest())
            if (response.isSuccessful) {
                val ret = response.body()?.response
                if (ret != null) {
                    // The license arrives as UTF-8 encoded JSON packed into an int array
                    val baseKey = ArrayUtils.intArray2byteArray(ret.data!!.clone()).decodeToString()
                    // The decoded text must be JSON matching ZensazoLicense, otherwise
                    // decodeFromString throws instead of giving a failure.
                    val zensazoLicense = Json.decodeFromString(ZensazoLicense.serializer(), baseKey)
                    if (validateZensazoLicense(zensazoLicense)) {
                        // Saved only after validation, so a rejected license never replaces the
                        // cached one.
                        cryptoManager.saveZensazoLicense(zensazoLicense)
                        Result.success(zensazoLicense)
                    } else {
                        Result.failure(
                            ZensazoException.MissingApplicationIdException(
                                "License is not valid: ${context.packageName} "
                            )
                        )
                    }
                } else {
                    // A successful response without a body or response field is reported with the
                    // error body too.
                    Result.failure(
                        ZensazoException.SessionErrorException(
                            response.errorBody()!!.string()
                        )
                    )
                }
            } else {
                Result.failure(
                    ZensazoException.SessionErrorException(
                        response.errorBody()!!.string()
                    )
                )
            }
        }
    }
