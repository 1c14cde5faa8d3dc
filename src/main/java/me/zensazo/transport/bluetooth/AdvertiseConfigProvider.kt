package me.zensazo.transport.bluetooth

import me.zensazo.transport.core.transporter.TransportType

internal class AdvertiseConfigProvider(private val transporter: BluetoothTransport) : () -> AdvertiseConfig {

    /**
     * Builds a fresh config on each call, reading the transporter's current key and user.
     */
    override fun invoke(): AdvertiseConfig {
        return AdvertiseConfig(
            transportType = TransportType.BluetoothLowEnergy,
            zensazoApiKey = transporter.zensazoApiKey,
            zensazoUserID = transporter.zensazoUser,
        )
    }
}
