/*
 * Saves the current service credential, client, license and API key in a SecureDataStore and reads
 * them back. Typed records are saved with a model-specific saver or encoder and restored by class
 * with a matching decoder. The API key is stored under a fixed string key instead. The class holds
 * no state of its own; every call goes straight to the store, and clearAllData calls the store's
 * clearData.
 */
package me.zensazo.crypto.internal

import java.util.UUID
import me.zensazo.crypto.ZensazoClientDecoder
import me.zensazo.crypto.ZensazoClientSaver
import me.zensazo.crypto.ZensazoLicenseDecoder
import me.zensazo.crypto.ZensazoLicenseEncoder
import me.zensazo.crypto.ServiceCredentialDecoder
import me.zensazo.crypto.ServiceCredentialSaver
import me.zensazo.crypto.UuidRestorer
import me.zensazo.crypto.UuidSaver
import me.zensazo.crypto.store.SecureDataStore
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.crypto.store.model.ServiceCredential

class ZensazoSessionStore(private val secureDataStore: SecureDataStore) {

    fun getCurrentRequestCredential() = secureDataStore.restore(
        ServiceCredential::class.java,
        ServiceCredentialDecoder
    )

    /**
     * Builds a new ServiceCredential from the token and timestamp, so the two values are always
     * saved together as one record.
     */
    fun saveRequestCredential(token: String, timestamp: String) {
        secureDataStore.save(
            ServiceCredential(token, timestamp),
            ServiceCredentialSaver
        )
    }

    fun getCurrentZensazoClient() = secureDataStore.restore(
        ZensazoClient::class.java,
        ZensazoClientDecoder
    )

    fun saveZensazoClient(zensazoClient: ZensazoClient) {
        secureDataStore.save(
            zensazoClient,
            ZensazoClientSaver
        )
    }

    /**
     * Uses ZensazoLicenseEncoder rather than a Saver; ZensazoLicenseDecoder must be able to read
     * its output.
     */
    fun saveZensazoLicense(zensazoLicense: ZensazoLicense) {
        secureDataStore.save(
            zensazoLicense,
            ZensazoLicenseEncoder
        )
    }

    /**
     * Reads back a record written by saveZensazoLicense, and returns null when the store restores
     * nothing.
     */
    fun getCurrentZensazoLicense(): ZensazoLicense? {
        return secureDataStore.restore(
            ZensazoLicense::class.java,
            ZensazoLicenseDecoder
        )
    }

    fun clearAllData() = secureDataStore.clearData()

    /**
     * The API key is stored under the literal "api_key", and getApiKey must use the same string to
     * find it.
     */
    fun saveApiKey(zensazoApiKey: UUID) {
        this.secureDataStore.save(
            zensazoApiKey,
            "api_key",
            UuidSaver
        )
    }

    /**
     * Returns the UUID that UuidRestorer rebuilds for "api_key", and it is nullable per the
     * declared type.
     */
    fun getApiKey(): UUID? {
        return this.secureDataStore.restore(
            "api_key",
            UuidRestorer
        )
    }
}
