package me.zensazo.crypto.store.model

import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import me.zensazo.commons.utils.DateUtils
import me.zensazo.crypto.store.SecureDataStore

/** The token the server issued, with the server's time of issue. */
@SecureDataStore.Key(key = "service_credential")
@Serializable
data class ServiceCredential(val token: String, val timestamp: String) {

    /** Valid for one day from its time of issue. */
    fun isCredentialValid(): Boolean {
        val issued = DateUtils.getDateTime(timestamp) ?: return false
        return token.isNotBlank() && System.currentTimeMillis() - issued.time < TimeUnit.DAYS.toMillis(1)
    }
}
