/*
 * Takes raw byte arrays from a device and hands them to the value listener via posts on the
 * request handler. Without an assembler, each array goes out as one DataPacket. With one, chunks
 * are merged into a buffer created on demand, a progress callback is posted for each chunk, and
 * one full packet is posted when merge reports completion.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import android.util.Log

class BleDataHandler(
    val handler: RequestHandler,
) {
    var valueListener: ValueDispatcher? = null
    var dataListener: DataListener? = null

    companion object {
        var sequence = 0
    }

    var assembler: ChunkAssembler? = null
    var buffer: ChunkBuffer? = null

    var receivedChunks = 0

    /**
     * Does nothing while valueListener is null; exceptions thrown by posted callbacks are logged,
     * not rethrown.
     */
    fun onDataReceived(device: BluetoothDevice, bs: ByteArray?) {
        valueListener?.let { c ->
            if (assembler == null) {
                handler.post(CallbackInvoker(c, device, DataPacket(bs)))
            } else {
                handler.post {
                    runCatching {
                        dataListener?.onPacketReceived(device, bs, receivedChunks)
                    }.onFailure {
                        Log.e("u4", "Exception in Progress callback", it)
                    }
                }

                if (buffer == null) {
                   buffer =  ChunkBuffer()
                }

                // The counter is passed and then incremented, so chunks get indices 0, 1, 2. If
                // merge returns true at index 2, the buffer and counter reset, and the next chunk
                // starts again at 0.
                assembler!!.merge(buffer!!, bs, receivedChunks++).also { assembled ->
                    if (assembled) {
                        // The packet is built before posting, so setting the buffer to null below
                        // does not change what the callback receives.
                        val packet = DataPacket(buffer!!.stream.toByteArray())
                        handler.post {
                            runCatching {
                                c.onDataReceived(device, packet)
                            }.onFailure {
                                Log.e("u4", "Exception in Value callback", it)
                            }
                        }
                        buffer = null
                        receivedChunks = 0
                    }
                }
            }
        }
    }

}
