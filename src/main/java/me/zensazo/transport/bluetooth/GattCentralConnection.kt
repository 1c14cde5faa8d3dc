package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.content.Context
import android.util.Log
import me.zensazo.commons.utils.ILogger

class GattCentralConnection(
    context: Context,
    private val blePeer: BlePeer,
    private val conf: AdvertiseConfig,
    private val connectionManager: BluetoothConnectionManager,
    private val zensazoServerManager: PeripheralGattServer,
) : Connection, BaseConnection(context) {
    private var characteristic: BluetoothGattCharacteristic? = null
    private val merger = ChunkAssembler()

    /**
     * Takes the characteristic from the given gatt server; the connection is closed
     * when the server does not provide it.
     *
     * @param server gatt server holding the service
     */
    override fun bindGattServer(server: BluetoothGattServer) {
        // A missing service makes getService return null, and the resulting exception is caught
        // here.
        try {
            characteristic =
                server
                    .getService(conf.serviceUuid)
                    .getCharacteristic(conf.characteristicUuid)
        } catch (e: Exception) {
            e.printStackTrace()
            log(Log.ERROR) { "[Central] Gatt server unavailable ${e.localizedMessage ?: e.message}" }
            // Without the characteristic, the remote side is asked to close the connection.
            sendCommand(CommandBuilder.CLOSE_CONNECTION)
        }
    }

    override fun registerCallbacks() {
        // Each packet a central writes is reported, and the packets are joined into one message.
        setWriteCallback(characteristic).merge(merger) { device, data, index ->
            log(Log.DEBUG) {
                "[Central] Packet received [${device.address}] data[${data?.size}] index[$index]"
            }
        }.with { device, dataPacket ->
            synchronized(merger) {
                // One-byte values, the size of a command, are not forwarded. The merger is reset
                // either way.
                if (dataPacket.value?.size ?: 0 > 1) {
                    log(Log.DEBUG) { "[Central] device [${device.address}] data[$dataPacket]" }
                    connectionManager.onDataReceived(
                        merger.metadata(),
                        merger.payload(),
                        device.address,
                    )
                }
                merger.reset()
            }
        }
        connectionManager.runRegistration(this)
        // Throws when the link has no device set.
        zensazoServerManager.deviceConnected(bluetoothDevice!!, this)
    }

    override fun peer(): BlePeer = blePeer

    override fun getCharacteristicMatch(gatt: BluetoothGatt): Boolean {
        // The stored characteristic is replaced only when a new one is found. True only when both
        // service and characteristic exist.
        val service = gatt.getService(conf.serviceUuid)
        val characteristic = service?.getCharacteristic(conf.characteristicUuid)
        if (characteristic != null) {
            this.characteristic = characteristic
        }
        return service != null && characteristic != null
    }

    override fun reset() {
        log(Log.ERROR) { "Services invalidated..." }
        removeWriteCallback(characteristic)
    }

    override fun packetRequest(packet: ByteArray) = sendNotification(characteristic, packet)

    override fun cancel() = close()

    /**
     * Send a command to the peripheral gatt server
     *
     * @param command [CommandBuilder] to send
     */
    fun sendCommand(command: CommandBuilder) {
        // A command is a single byte, the command's code.
        sendNotification(characteristic, byteArrayOf(command.code().toByte()))
            .done { device -> log(Log.VERBOSE) { "[Central] $command - done! $device" } }
            .fail { _, status -> log(Log.ERROR) { "[Central] $command failed: $status" } }
            .enqueue()
    }

    /**
     * transferData keeps 5 bytes of each chunk free, so an MTU of 23 carries 18 data bytes.
     */
    override fun chunkSize(): Int = mtu

    override fun getMinLogPriority(): Int = Log.VERBOSE

    // logging is disabled for this connection
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }
}
