/*
 * A GATT server built on Nordic's BleServerManager that exposes one service holding one
 * characteristic, both identified by UUIDs from AdvertiseConfig. The characteristic accepts writes
 * and sends notifications, and it carries a CCCD so centrals can enable those notifications.
 * Server events go to a CentralConnectionHandler registered at construction. That handler and
 * deviceConnected both write the shared centrals map.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import no.nordicsemi.android.ble.BleServerManager
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import me.zensazo.commons.utils.ILogger

class PeripheralGattServer(
    val config: AdvertiseConfig,
    val connectionManager: BluetoothConnectionManager,
    val bleTransporter: BluetoothTransport,
    val context: Context,
    peripheralManagerCallback: PeripheralManagerCallback,
    logger: BluetoothLeController,
) : BleServerManager(context) {

    val peripheralManagerCallback = peripheralManagerCallback

    /**
     * A concurrent map keyed by device; it is written by the connection handler's callbacks and by
     * deviceConnected and read for counts in log messages.
     */
    val centrals = ConcurrentHashMap<BluetoothDevice, GattCentralConnection>()

    val connectionHandler = CentralConnectionHandler(this)
    /**
     * Built during property initialization, before the init block runs, and handed to
     * BleServerManager through initializeServer.
     */
    val service: BluetoothGattService = service(
        config.serviceUuid,
        characteristic(
            config.characteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
            cccd(),
        ),
    )

    init {
        // Server events (ready, centrals connecting and leaving) go to the connection handler.
        setServerObserver(connectionHandler)
    }

    override fun initializeServer(): List<BluetoothGattService> = listOf(service)

    /**
     * start and stop map directly onto BleServerManager's open and close.
     */
    fun start() = open()

    fun stop() = close()

    /** A central's link is up. */
    fun deviceConnected(device: BluetoothDevice, connection: GattCentralConnection) {
        // Replaces any earlier connection stored for the same device.
        centrals[device] = connection
    }

    // Logging is disabled for the server.
    fun log(priority: Int, tag: String? = null, message: ILogger.Loggable) {
    }
}
