/*
 * Keeps an on-device license current. It checks the stored license and the device clock, and when
 * needed registers the client with the public service for a service credential, then requests a
 * new license and stores it. validateLicense drives the flow: first the stored license check, then
 * buildServiceCredential, which reuses a still-valid credential or registers anew, then either the
 * stored license or buildZensazoLicense. All state lives in cryptoManager, which holds the client,
 * credential, keys and license between calls. A credential must be stored before the clock check
 * runs, and keys are generated before the license request reads the public key.
 */
package me.zensazo.license.internal

import android.content.Context

import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.DateUtils
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.crypto.store.model.ServiceCredential
import me.zensazo.license.LicenseManager
import me.zensazo.license.licenseExpirationDateLambda
import me.zensazo.network.LicenseRepositoryManager
import me.zensazo.network.PublicRepositoryManager
import me.zensazo.network.model.request.LicenseRequest
import me.zensazo.network.model.request.RegistrationRequest
import me.zensazo.network.model.response.ZensazoResponse
import me.zensazo.network.model.response.LicenseResponse
import me.zensazo.network.model.response.TokenResponse

import retrofit2.Response

@ExperimentalSerializationApi
class LicenseManagerImpl(
  private val context: Context,
  private val publicRepositoryManager: PublicRepositoryManager,
  private val licenseRepositoryManager: LicenseRepositoryManager,
  private val cryptoManager: CryptoManager,
  private val scope: CoroutineScope,
) : LicenseManager {

    /**
     * Read on every access, so it reflects whatever license cryptoManager holds now; null when
     * none is stored.
     */
    override val expirationDate: Date? get() = cryptoManager.getCurrentZensazoLicense()?.licenseExpirationDate()
    /**
     * False when no license is stored; a license expiring exactly now counts as invalid because
     * before is strict.
     */
    override val isLicenseValid get() = expirationDate?.let { Date().before(it) } ?: false

    /**
     * Blocks the calling thread until the coroutine finishes; any failure, including
     * ZensazoException from the steps, comes back as a failed Result rather than being thrown.
     */
    override fun validateLicense(zensazoUserId: UUID?, zensazoApiKey: UUID): Result<ZensazoLicense> =
        runBlocking(scope.coroutineContext) {
            runCatching {
                val license = isLicenseAvailable()
                if (license != null && validateZensazoLicense(license)) {
                    // the server date of the credential is needed to check the device time
                    buildServiceCredential(zensazoUserId, zensazoApiKey).getOrThrow()
                    // If the device time is past expiration a fresh license is fetched; if it is
                    // earlier than the window start, the check throws and the Result fails.
                    if (isDateBetweenServerDateAndExpirationDate(license)) license
                    else buildZensazoLicense().getOrThrow()
                } else {
                    // Reached when no license is stored or the stored one fails
                    // validateZensazoLicense.
                    renovateLicenseByUserAndApiKey(zensazoUserId, zensazoApiKey)
                }
            }
        }

    override suspend fun updateLicense(clientId: UUID?, apiKey: UUID): Result<Date> = runCatching {
        // The lambda's own Result is unwrapped so its failure lands in the outer runCatching.
        withContext(scope.coroutineContext, licenseExpirationDateLambda(clientId, apiKey)).getOrThrow()
    }

    internal fun isLicenseAvailable(): ZensazoLicense? = cryptoManager.getCurrentZensazoLicense()

    /**
     * Checks that the device time is between one day before the server date and the license expiration date.
     * @throws ZensazoException.InconsistentDeviceTimeException if the device time is before the server date
     */
    internal fun isDateBetweenServerDateAndExpirationDate(license: ZensazoLicense): Boolean {
        val now = Calendar.getInstance()
        // Assumes a credential is stored; validateLicense calls buildServiceCredential just
        // before, which either reuses one or saves a new one.
        val serviceCredential = cryptoManager.getCurrentServiceCredential()!!
        val serverDate = Calendar.getInstance().apply {
            time = DateUtils.getDateTime(serviceCredential.timestamp)!!
            add(Calendar.DAY_OF_MONTH, -1)
        }
        // Example: server timestamp 10 March 12:00 gives a window start of 9 March 12:00; a device
        // reading 9 March 11:00 throws, while one reading 20 March with expiry 15 March returns
        // false. A time exactly equal to the start also throws.
        if (now > serverDate) {
            val expiration = Calendar.getInstance().apply {
                time = license.licenseExpirationDate()
            }
            // The range includes both ends, so a time equal to the expiration still passes.
            return now in serverDate..expiration
        }
        throw ZensazoException.InconsistentDeviceTimeException("The time on your device seems to be inconsistent. Please ensure that your device's time settings are correct and try again.")
    }

    internal suspend fun renovateLicenseByUserAndApiKey(zensazoUserId: UUID?, zensazoApiKey: UUID): ZensazoLicense {
        // Building the request saves a client if none exists, so a client still missing afterwards
        // is treated as a registration failure.
        buildServiceCredential(zensazoUserId, zensazoApiKey).getOrThrow()
        if (cryptoManager.getCurrentZensazoClient() == null) {
            throw ZensazoException.RegistrationException("It appears that there was a problem with your registration. Please double-check the API KEY provided and try registering again.")
        }
        return buildZensazoLicense().getOrThrow()
    }

    private fun validateZensazoLicense(license: ZensazoLicense): Boolean =
        license.isValid(BaseSettings.baseKey(), context.packageName)

    private suspend fun buildServiceCredential(zensazoUserId: UUID?, zensazoApiKey: UUID): Result<ServiceCredential> =
        runCatching {
            // A stored credential is reused only if isCredentialValid accepts it; otherwise the
            // device registers again.
            val currentServiceCredential = cryptoManager.getCurrentServiceCredential()?.takeIf {
                it.isCredentialValid()
            }
            if (currentServiceCredential != null) {
                currentServiceCredential
            } else {
                try {
                    val request = buildRegistrationRequest(
                        zensazoUserId = zensazoUserId,
                        zensazoApiKey = zensazoApiKey
                    )

                    // A null request from buildRegistrationRequest surfaces here as a
                    // NullPointerException, which the catch below rethrows unchanged.
                    val response = publicRepositoryManager.authenticationService(request!!)

                    if (response.isSuccessful) {
                        // New keys are generated only after a successful registration, before the
                        // credential is parsed and saved; buildZensazoLicense later sends the
                        // public key.
                        cryptoManager.generateKeys()
                        parseServiceCredential(response).getOrThrow()
                    } else throw ZensazoException.RegistrationException(response.errorBody()!!.string())

                } catch (e: Exception) {
                    // Only an UnknownHostException is mapped to a connection error; every other
                    // exception propagates unchanged into the Result.
                    throw when (e) {
                        is UnknownHostException -> ZensazoException.InternetConnectionRequiredException("It has not been possible to validate the SDK, check your internet connection or try again.")
                        is ZensazoException -> e
                        else -> e
                    }
                }
            }
        }


    /**
     * Builds the registration request, signed with a SHA-256 hash of the API key,
     * the package name and the client id.
     * @return the request, or null if the hash can't be computed
     */
    private fun buildRegistrationRequest(zensazoUserId: UUID?, zensazoApiKey: UUID): RegistrationRequest? {
        val apiKey = zensazoApiKey.toString()
        val packageName = context.packageName
        // Creates and stores a client on first use, with the given user id or a random UUID, then
        // reads it back so the stored copy is the one hashed.
        val zensazoClient = cryptoManager.getCurrentZensazoClient() ?: run {
            cryptoManager.saveZensazoClient(
                ZensazoClient(
                    zensazoUserId ?: UUID.randomUUID(),
                    DateUtils.getCurrentDateTime(),
                    DateUtils.getCurrentDateTime()
                )
            )
            cryptoManager.getCurrentZensazoClient()
        }
        val stringToHash = apiKey + packageName + zensazoClient!!.uuid + BaseSettings.baseHash()

        val hash: String? = try {
            MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            null
        }?.let { digest ->
            digest.update(stringToHash.toByteArray(Charsets.UTF_8))
            val builder = StringBuilder()
            for (byte in digest.digest()) {
                // Adding 0x100 forces three hex digits and dropping the first keeps two, so each
                // byte becomes a zero-padded pair; byte 0x0A gives 0x10A, then "10a", then "0a".
                builder.append(((byte.toInt() and 0xff) + 0x100).toString(16).substring(1))
            }
            builder.toString()
        }

        if (hash == null) return null

        // Reads the client again; after the block above it is normally already stored, so the
        // fallback runs only if the store returned nothing.
        val clientUuid = (cryptoManager.getCurrentZensazoClient() ?: run {
            cryptoManager.saveZensazoClient(
                ZensazoClient(
                    zensazoUserId ?: UUID.randomUUID(),
                    DateUtils.getCurrentDateTime(),
                    DateUtils.getCurrentDateTime()
                )
            )
            cryptoManager.getCurrentZensazoClient()
        })!!.uuid

        return RegistrationRequest(
            hash,
            clientUuid,
            0,
            context.packageName,
            DateUtils.getCurrentDateTime(),
            "1.2.0"
        )
    }

    private fun parseServiceCredential(response: Response<*>): Result<ServiceCredential> = runCatching {
        // A null body leaves this null, so the final assertion fails and runCatching turns it into
        // a failed Result.
        var serviceCredential: ServiceCredential? = null
        (response.body() as ZensazoResponse?)?.let {
            serviceCredential = ServiceCredential(
                (it.response!! as TokenResponse).token,
                (it.response!! as TokenResponse).timestamp
            )
            // Persisting here is what makes the credential available to the clock check and to
            // later reuse checks.
            cryptoManager.saveServiceCredential(
                serviceCredential!!.token,
                serviceCredential!!.timestamp
            )
        }

        serviceCredential!!
    }

    private suspend fun buildZensazoLicense(): Result<ZensazoLicense> = withContext(scope.coroutineContext) {
        runCatching {
            // The public key must be present, otherwise the assertion fails inside runCatching and
            // the Result fails.
            val response = licenseRepositoryManager.createLicense(
                LicenseRequest(cryptoManager.publicKeyEncoded64!!)
            )
            if (!response.isSuccessful) {
                throw ZensazoException.RegistrationException(response.errorBody()!!.string())
            }
            val zensazoResponse = response.body()!!
            // The license is saved and then read back, so the returned object is what
            // cryptoManager stores.
            cryptoManager.saveZensazoLicense(
                licenseId = zensazoResponse.pubKey!!,
                license = (zensazoResponse.response as LicenseResponse).license,
                issueDate = zensazoResponse.date!!
            )
            cryptoManager.getCurrentZensazoLicense()!!
        }
    }
}
