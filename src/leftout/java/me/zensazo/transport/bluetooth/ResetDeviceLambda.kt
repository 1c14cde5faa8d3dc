/*
 * Disconnects the session's device, then flags it as reconnecting; device must be non-null.
 */
package me.zensazo.transport.bluetooth

internal class ResetDeviceLambda(private val state: BluetoothSession) {

    suspend operator fun invoke() {
        state.disconnect(state.device!!)
        state.isReconnecting = true
    }
}
