package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import java.util.UUID
import me.zensazo.commons.utils.Ascii85

/**
 * The advertisement of a peer: under a service UUID derived from the API key, the service data is
 * Ascii85 of the major version byte and the 16 bytes of the user id.
 */
object AdvertisementCodec {

    /** A 16-bit form, so the service data fits in a legacy advertisement (31 bytes). */
    fun serviceUuid(apiKey: UUID): UUID =
        UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", apiKey.hashCode() and 0xFFFF))

    fun characteristicUuid(apiKey: UUID): UUID = UUID.nameUUIDFromBytes("zensazo-characteristic:$apiKey".toByteArray())

    /** The API key itself, as a service UUID. */
    fun alternateServiceUuid(apiKey: UUID): UUID = apiKey

    /** The peer the advertisement names, or null when it is not one. */
    fun parsePeer(advertisement: String, device: BluetoothDevice): BlePeer? = runCatching {
        val data = Ascii85.decode(advertisement)
        if (data.size != 17) return null
        BlePeer(data.copyOfRange(1, 17).toUuid(), device, PeerType.PERIPHERAL, 0)
    }.getOrNull()
}
