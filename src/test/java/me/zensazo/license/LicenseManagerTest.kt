/*
 * Runs the licence manager against a LicenceServer whose base URL is placed in the system property
 * zensazo.baseUrl. The manager is assembled from the generated factories with a real crypto
 * manager and the public and licence repositories. The authenticated client's interceptor reads
 * credentials from that same crypto manager. Registration is refused in every test here, so the
 * tests check what the manager stores and reports after a refusal or an unreachable server. The
 * last test checks that a saved service credential is sent as a bearer header.
 */
package me.zensazo.license

import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.zensazo.DeviceContext
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.utils.DateUtils
import me.zensazo.crypto.CryptoManager
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.cryptoManager
import me.zensazo.license.di.LicenseModule
import me.zensazo.license.di.LicenseModule_ProvideLicenseManagerFactory
import me.zensazo.network.di.NetworkRepositoryModule
import me.zensazo.network.di.NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory
import me.zensazo.network.di.NetworkRepositoryModule_ProvideAuthenticatedClientFactory
import me.zensazo.network.di.`NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory` as JsonFactory
import me.zensazo.network.di.NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory
import me.zensazo.network.di.NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory
import me.zensazo.network.di.NetworkRepositoryModule_ProvideStandardClientFactory
import me.zensazo.network.interceptor.AuthenticationInterceptor_Factory
import me.zensazo.network.model.request.AnalyticsRequest
import me.zensazo.once
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LicenceServer

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {

    /**
     * The property is set while the test instance is built, before any field below is created, and
     * stopServer clears it.
     */
    private val server = LicenceServer(0).also { System.setProperty("zensazo.baseUrl", it.baseUrl()) }
    private val context = DeviceContext("device")
    private val network = NetworkRepositoryModule()
    private val json = once(JsonFactory.create(network))
    private val crypto: CryptoManager = cryptoManager(context, json)
    /**
     * The interceptor's provider returns this test's crypto manager, so a credential saved during
     * a test is used by requests sent after it.
     */
    private val authenticatedClient = NetworkRepositoryModule_ProvideAuthenticatedClientFactory.create(network, AuthenticationInterceptor_Factory.create { crypto })

    /**
     * Each call builds a new manager from the same module, context, json and crypto manager; the
     * scope provider creates a new IO scope whenever it is asked.
     */
    private fun licenseManager(): LicenseManager = LicenseModule_ProvideLicenseManagerFactory.create(
        LicenseModule(),
        { context },
        once(NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory.create(network, NetworkRepositoryModule_ProvideStandardClientFactory.create(network), json)),
        once(NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory.create(network, authenticatedClient, json)),
        { crypto },
        { CoroutineScope(Dispatchers.IO) }
    ).get()

    @After
    fun stopServer() {
        server.close()
        // Clearing the property keeps one test's server address out of the next test.
        System.clearProperty("zensazo.baseUrl")
    }

    /**
     * Both the exception type and the "Registration refused" text must match, so other failures
     * such as connection errors do not pass.
     */
    private fun assertRefused(error: Throwable?) {
        assertTrue(error is ZensazoException.RegistrationException)
        assertTrue(error!!.message!!.contains("Registration refused"))
    }

    @Test
    fun refusedRegistrationKeepsTheClientAndStoresNoLicence() {
        val userId = UUID.randomUUID()
        val manager = licenseManager()

        assertRefused(manager.validateLicense(userId, UUID.randomUUID()).exceptionOrNull())
        assertEquals(userId, crypto.getCurrentZensazoClient()!!.uuid)
        assertNull(crypto.getCurrentZensazoLicense())
        assertNull(manager.expirationDate)
        assertFalse(manager.isLicenseValid)
    }

    @Test
    fun storedLicenceThatDoesNotVerifyIsRenewedAndRefused() {
        // Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        val data = listOf(utc(-day), utc(day), context.packageName).joinToString("|").toByteArray()
        crypto.saveZensazoLicense(ZensazoLicense("aes", data.map { it.toInt() }.toIntArray(), intArrayOf(1, 2)))

        assertRefused(licenseManager().validateLicense(null, UUID.randomUUID()).exceptionOrNull())
        assertNotNull(crypto.getCurrentZensazoClient())
    }

    /**
     * Formats now plus offset in UTC with a literal Z; an offset of -day gives the same clock time
     * yesterday.
     */
    private fun utc(offset: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() + offset))

    @Test
    fun updateLicenseRunsTheSamePathAndReportsTheRefusal() = runBlocking {
        val manager = licenseManager()
        assertRefused(manager.updateLicense(null, UUID.randomUUID()).exceptionOrNull())
        assertNull(manager.expirationDate)
    }

    @Test
    fun unreachableServerGivesAFailedResult() {
        // Binding port 0 lets the system pick a free port, and use closes the socket at once, so a
        // connection to that port is refused. The property set at construction is replaced before
        // the manager is built.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("zensazo.baseUrl", "http://localhost:$port/")
        val result = licenseManager().validateLicense(null, UUID.randomUUID())
        assertTrue(result.isFailure)
    }

    @Test
    fun authenticatedClientSendsTheStoredToken() = runBlocking {
        val analytics = NetworkRepositoryModule_ProvideAnalyticsRepositoryManagerFactory.create(network, authenticatedClient, json).get()
        val request = AnalyticsRequest("now", 0, mapOf("1" to listOf(1)))
        assertFalse(analytics.analyticsService(request).isSuccessful)

        crypto.saveServiceCredential("secret-token", DateUtils.getCurrentDateTime())
        assertTrue(analytics.analyticsService(request).isSuccessful)
        assertEquals(listOf("Bearer secret-token"), server.tokens)
    }
}
