package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.content.Context
import android.util.Log
import me.zensazo.commons.utils.ILogger

class GattCentralConnection(
    context: Context,
    private val bgfyDevice: BlePeer,
    private val conf: AdvertiseConfig,
    private val connectionManager: BluetoothConnectionManager,
    private val zensazoServerManager: ZensazoGattServer,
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
        val characteristic = this.characteristic
        // A handler already stored for this characteristic is reused. When a device is present,
        // its state is cleared before this connection's merger is installed.
        var handler = gattDevice.callbacks[characteristic]
        if (handler == null) {
            handler = DeviceEventHandler(gattDevice)
            // With no characteristic, the new handler is used but not stored.
            if (characteristic != null) {
                gattDevice.callbacks[characteristic] = handler
            }
        } else if (gattDevice.device != null) {
            handler.valueDispatcher = null
            handler.merger = null
            handler.packetListener = null
            handler.pendingValue = null
            handler.packetIndex = 0
        }
        handler.merger = merger
        handler.packetListener = PacketListener { device, bs, i ->
            log(Log.DEBUG) {
                "[Central] Packet received [${device.address}] data[${bs?.size}] index[$i]"
            }
        }
        handler.valueDispatcher = ValueDispatcher { device, dataPacket ->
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
        // Throws when the gatt device has no device set.
        zensazoServerManager.deviceConnected(gattDevice.device!!, this)
    }

    override fun peer(): BlePeer = bgfyDevice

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
        sendCommandTo(characteristic, null)
        gattDevice.removeCallbacks(characteristic)
        gattDevice.removeCallbacks(characteristic)
    }

    override fun createTransactionState(): TransactionState? = CentralState()

    /**
     * Asks the remote side to close the connection.
     */
    override fun disconnect() {
        sendCommand(CommandBuilder.CLOSE_CONNECTION)
    }

    /**
     * Send a command to the peripheral gatt server
     *
     * @param command [CommandBuilder] to send
     */
    fun sendCommand(command: CommandBuilder) {
        // A command is a single byte, the command's code.
        val request =
            WriteRequest(characteristic, byteArrayOf(command.code().toByte()), 1)
                .setDevice(gattDevice) as WriteRequest
        request.doneCallback = DoneCallback { device ->
            log(Log.VERBOSE) { "[Central] $command - done! $device" }
        }
        request.failCallback = { status ->
            log(Log.ERROR) { "[Central] $command failed: $status" }
        }
        // Throws when the request has no queue.
        request.queue!!.enqueue(request)
    }

    /**
     * transferData keeps 5 bytes of each chunk free, so an MTU of 23 carries 18 data bytes.
     */
    override fun chunkSize(): Int = gattDevice.mtu

    override fun getMinLogPriority(): Int = Log.VERBOSE

    // logging is disabled for this connection
    override fun log(priority: Int, tag: String?, message: ILogger.Loggable) {
    }
}
