/*
 * Passes one incoming metadata and payload pair to the manager's data monitor, tagged with the
 * peer of the connection found for the address. A missing connection makes the non-null assertion
 * throw inside runCatching. The error is then logged with the address instead of propagating. A
 * null dataMonitoring makes the call do nothing.
 */
package me.zensazo.transport.bluetooth

import android.util.Log
import me.zensazo.transport.bluetooth.BluetoothConnectionManager.Companion.findConnectionByAddress
import me.zensazo.commons.exception.parseThrowableToJson
import me.zensazo.commons.utils.ILogger

class IncomingDataDispatcher(
    private val manager: BluetoothConnectionManager,
    private val address: String,
    private val metadataData: ByteArray,
    private val payloadData: ByteArray,
) {
    /**
     * Any throwable from the monitor itself is caught and logged the same way as a missing
     * connection.
     */
    fun dispatch() {
        runCatching {
            findConnectionByAddress(manager, address)!!.let { connection ->
                manager.dataMonitoring?.onIncomingTransportData(
                    manager.transport,
                    connection.peer(),
                    metadataData,
                    payloadData
                )
            }
        }.onFailure { error ->
            error.parseThrowableToJson()
            manager.log(Log.ERROR, message = ILogger.Loggable { describeUnexpectedRoute(address) })
        }
    }



    private fun describeUnexpectedRoute(address: String): String {
        return "This not happen, review what is going on..... device[$address]"
    }
}
