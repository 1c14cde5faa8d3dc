package me.zensazo.transport.bluetooth

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import me.zensazo.commons.exception.parseThrowableToJson
import me.zensazo.commons.utils.ILogger

class IncomingDataDispatcher(
    private val scope: CoroutineScope,
    private val router: BluetoothConnectionManager,
    private val address: String,
    private val payload: ByteArray,
    private val metadata: ByteArray
) {
    /**
     * Any failure is caught and logged, including when no connection matches the address, and is
     * not rethrown.
     */
    suspend operator fun invoke() {
        runCatching {
            // When dataMonitoring is null, the data is dropped and nothing is logged.
            findConnectionByAddress(router, address)!!.let { connection ->
                router.dataMonitoring?.onIncomingTransportData(
                    router.transport,
                    connection.peer(),
                    payload,
                    metadata
                )
            }
        }.onFailure { error ->
            error.parseThrowableToJson()
            router.log(Log.ERROR, message = ILogger.Loggable { describeUnexpectedRoute(address) })
        }
    }



    private fun describeUnexpectedRoute(s: String): String {
        return "This not happen, review what is going on..... device[$s]"
    }
}
