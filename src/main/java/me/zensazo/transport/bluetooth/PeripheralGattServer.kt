package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import me.zensazo.commons.utils.ILogger

/**
 * GATT server with one service holding one characteristic, both built from config UUIDs. Tracks
 * connected centrals per device.
 */
class PeripheralGattServer(
    val config: AdvertiseConfig,
    val connectionManager: BluetoothConnectionManager,
    val bleTransporter: BluetoothTransport,
    val context: Context,
    peripheralManagerCallback: PeripheralManagerCallback,
    logger: BluetoothLeController,
) : GattServerBase(context) {

    val peripheralManagerCallback: PeripheralCallbackBase = peripheralManagerCallback

    /**
     * Concurrent map, so several threads can read and change it; keyed by device.
     */
    val centrals = ConcurrentHashMap<BluetoothDevice, GattCentralConnection>()

    val connectionHandler = CentralConnectionHandler(this)
    val service: BluetoothGattService = createService(
        config.service_uuid(),
        createCharacteristic(config.characteristicUuid()),
    )

    // Logging is disabled for the server.
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }
}
