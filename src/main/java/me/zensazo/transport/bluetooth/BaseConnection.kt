package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattServer
import android.content.Context
import me.zensazo.commons.utils.ILogger
import me.zensazo.transport.core.transaction.Transaction
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.RequestQueue
import no.nordicsemi.android.ble.WriteRequest

/**
 * A link run by the GATT engine (no.nordicsemi.android:ble's [BleManager]), under the hook names
 * the connections use.
 */
abstract class BaseConnection(context: Context) : BleManager(context) {

    /** The server's service is ready ([onServerReady]). */
    open fun bindGattServer(server: BluetoothGattServer) {}

    /** The link is up: callbacks and setup requests go here ([initialize]). */
    open fun registerCallbacks() {}

    /** Whether the remote offers the service ([isRequiredServiceSupported]). */
    open fun getCharacteristicMatch(gatt: BluetoothGatt): Boolean = false

    /** The remote services are gone ([onServicesInvalidated]). */
    open fun reset() {}

    /** One packet as a write or a notification. */
    protected abstract fun packetRequest(packet: ByteArray): WriteRequest

    open fun log(priority: Int, tag: String? = null, message: ILogger.Loggable) {}

    final override fun onServerReady(server: BluetoothGattServer) = bindGattServer(server)

    final override fun initialize() = registerCallbacks()

    final override fun isRequiredServiceSupported(gatt: BluetoothGatt) = getCharacteristicMatch(gatt)

    final override fun onServicesInvalidated() = reset()

    /** The packets in order, as one queue; each packet sent is reported to the transaction's listener. */
    fun createRequest(packets: List<ByteArray>, transaction: Transaction): RequestQueue =
        beginAtomicRequestQueue().also { queue ->
            packets.forEachIndexed { index, packet ->
                queue.add(packetRequest(packet).done {
                    transaction.transactionListener?.transactionProgress(transaction, index + 1, packets.size)
                })
            }
        }
}
