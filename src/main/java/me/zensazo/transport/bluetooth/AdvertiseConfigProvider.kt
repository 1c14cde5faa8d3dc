package me.zensazo.transport.bluetooth

import me.zensazo.transport.core.transporter.TransportType

internal class AdvertiseConfigProvider(private val transporter: BluetoothTransport) : () -> AdvertiseConfig {

    /**
     * Builds a fresh config on each call, reading the transporter's current key and user. The user
     * value becomes the characteristic UUID.
     */
    override fun invoke(): AdvertiseConfig {
        return AdvertiseConfig(
            transportType = TransportType.BluetoothLowEnergy,
            zensazoApiKey = transporter.zensazoApiKey,
            characteristicUuid = transporter.zensazoUser,
            txPowerLevel = TxPowerLevel.MEDIUM,
            advertiseMode = AdvertiseMode.MEDIUM
        )
    }
}
