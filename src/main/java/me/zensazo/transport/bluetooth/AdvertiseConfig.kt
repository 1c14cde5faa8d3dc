/*
 * Bluetooth transport configuration that holds the API key, user ID and transport type, with
 * advertisement power and frequency fixed at medium. The service and characteristic UUIDs are
 * derived from the API key through AdvertisementCodec on first access and then cached. Equality
 * and hashing cover enabled, the three constructor values and the two advertisement settings, but
 * not the derived UUIDs.
 */
package me.zensazo.transport.bluetooth

import java.util.UUID
import me.zensazo.transport.core.transporter.TransportConfig
import me.zensazo.transport.core.transporter.TransportType

class AdvertiseConfig(
    override val transportType: TransportType,
    override val zensazoApiKey: UUID,
    override val zensazoUserID: UUID
) : TransportConfig {
    /**
     * This flag is mutable and part of equals and hashCode, so changing it also changes the hash
     * of a config already stored in a hashed collection.
     */
    override var enabled = true
    val advertisementPower = TxPowerLevel.MEDIUM
    val advertisementFrequency = AdvertiseMode.MEDIUM

    /**
     * Service UUID, derived lazily from this configuration.
     */
    val serviceUuid by lazy { AdvertisementCodec.serviceUuid(zensazoApiKey) }

    /**
     * Characteristic UUID, derived lazily from this configuration.
     */
    val characteristicUuid by lazy { AdvertisementCodec.characteristicUuid(zensazoApiKey) }

    private val clientConfigUuidProvider by lazy(ClientConfigUuidProvider)

    /**
     * Produces Any's default class name plus hash text rather than the field values.
     */
    override fun toString(): String = super.toString()

    override fun hashCode(): Int {
        var result = enabled.hashCode()
        result = 31 * result + transportType.hashCode()
        result = 31 * result + zensazoApiKey.hashCode()
        result = 31 * result + zensazoUserID.hashCode()
        result = 31 * result + advertisementPower.hashCode()
        result = 31 * result + advertisementFrequency.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertiseConfig) return false
        if (enabled != other.enabled) return false
        if (transportType != other.transportType) return false
        if (zensazoApiKey != other.zensazoApiKey) return false
        if (zensazoUserID != other.zensazoUserID) return false
        if (advertisementPower != other.advertisementPower) return false
        return advertisementFrequency == other.advertisementFrequency
    }
}
