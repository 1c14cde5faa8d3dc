/*
 * Builds the Bluetooth LE transport. It passes every argument unchanged to BluetoothTransport and
 * returns it only as the Transport interface, so callers never depend on the concrete class.
 */
package me.zensazo.transport.bluetooth

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transporter.Transport
import me.zensazo.transport.core.transporter.TransportDataMonitoring

object TransportFactory {
    fun bluetoothLowEnergyTransport(
        context: Context,
        zensazoApiKey: UUID,
        zensazoUser: UUID,
        transportDataMonitoring: TransportDataMonitoring,
        logger: ILogger,
        scope: CoroutineScope,
    ): Transport = BluetoothTransport(context, zensazoApiKey, zensazoUser, transportDataMonitoring, logger, scope)
}
