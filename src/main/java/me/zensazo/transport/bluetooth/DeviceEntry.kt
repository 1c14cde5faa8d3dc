/*
 * Runs this device's side of a link to a scanned peer over the BLE manager base class. Service
 * discovery looks up the configured characteristic. registerCallbacks then routes merged
 * notifications through a ChunkAssembler to the connection manager and turns on notifications from
 * the manager's scope, dropping the link if that fails. Writes, the MTU request and notification
 * enabling all target that one characteristic, which reset clears.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import kotlinx.coroutines.launch
import me.zensazo.commons.utils.ILogger
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * This device as the central of a peer found by scanning: writes go to the peer's characteristic
 * and the peer's notifications come back.
 */
class DeviceEntry(
    context: Context,
    val peer: BlePeer,
    val config: AdvertiseConfig,
    val connectionManager: BluetoothConnectionManager,
) : BaseConnection(context), Connection {

    /**
     * Set by getCharacteristicMatch and cleared by reset.
     */
    var characteristic: BluetoothGattCharacteristic? = null
    val deviceInfo = DeviceInfo()
    /**
     * One assembler per link. Its queue keeps each joined message until the notification callback
     * has read it and let it go.
     */
    private val merger = ChunkAssembler()

    /**
     * Lets the base class's observer getter and setter be used like a plain field.
     */
    var observer: ConnectionObserver?
        get() = connectionObserver
        set(value) = setConnectionObserver(value)

    override fun getCharacteristicMatch(gatt: BluetoothGatt): Boolean {
        // Both lookups are null-safe, so a missing service or a missing characteristic leaves the
        // field null and the match fails.
        characteristic = gatt.getService(config.serviceUuid)?.getCharacteristic(config.characteristicUuid)
        return characteristic != null
    }

    override fun registerCallbacks() {
        // The lock on the merger keeps metadata(), payload() and reset() on the same oldest queued
        // message.
        setNotificationCallback(characteristic).merge(merger).with { device, data ->
            synchronized(merger) {
                // A single byte is a command, not a message.
                if ((data.value?.size ?: 0) > 1) {
                    connectionManager.onDataReceived(merger.metadata(), merger.payload(), device.address)
                }
                // A single-byte command is let go here as well, so no queued message is left
                // unread.
                merger.reset()
            }
        }
        connectionManager.scope.launch {
            // A false result from the enabler enqueues a disconnect.
            if (!NotificationEnabler(this@DeviceEntry).enable()) disconnect().enqueue()
        }
    }

    override fun reset() {
        characteristic = null
    }

    internal fun enableNotificationsRequest(): WriteRequest = enableNotifications(characteristic)

    internal fun mtuRequest() = requestMtu(MTU)

    override fun packetRequest(packet: ByteArray): WriteRequest =
        writeCharacteristic(characteristic, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)

    override fun peer(): BlePeer = peer

    /**
     * This is the base class's current MTU, which may be smaller than the 512 requested in
     * mtuRequest.
     */
    override fun chunkSize(): Int = mtu

    /**
     * Closes at once, without queuing a disconnect request.
     */
    override fun cancel() = close()

    override fun getMinLogPriority(): Int = Log.VERBOSE

    companion object {
        const val MTU = 512
    }
}
