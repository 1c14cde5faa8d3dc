package me.zensazo.crypto

import java.util.UUID
import kotlinx.serialization.json.Json
import me.zensazo.crypto.store.SecureDataStore
import me.zensazo.crypto.store.model.ServiceCredential
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense

object ZensazoClientSaver : SecureDataStore.Encoder<ZensazoClient> {
    override fun encode(value: ZensazoClient) = Json.encodeToString(ZensazoClient.serializer(), value)
}

object ZensazoClientDecoder : SecureDataStore.Decoder<ZensazoClient> {
    override fun decode(value: String) = Json.decodeFromString(ZensazoClient.serializer(), value)
}

object ZensazoLicenseEncoder : SecureDataStore.Encoder<ZensazoLicense> {
    override fun encode(value: ZensazoLicense) = Json.encodeToString(ZensazoLicense.serializer(), value)
}

object ZensazoLicenseDecoder : SecureDataStore.Decoder<ZensazoLicense> {
    override fun decode(value: String) = Json.decodeFromString(ZensazoLicense.serializer(), value)
}

object ServiceCredentialSaver : SecureDataStore.Encoder<ServiceCredential> {
    override fun encode(value: ServiceCredential) = Json.encodeToString(ServiceCredential.serializer(), value)
}

object ServiceCredentialDecoder : SecureDataStore.Decoder<ServiceCredential> {
    override fun decode(value: String) = Json.decodeFromString(ServiceCredential.serializer(), value)
}

object UuidSaver : SecureDataStore.Encoder<UUID> {
    override fun encode(value: UUID) = value.toString()
}

object UuidRestorer : SecureDataStore.Decoder<UUID> {
    override fun decode(value: String): UUID = UUID.fromString(value)
}
