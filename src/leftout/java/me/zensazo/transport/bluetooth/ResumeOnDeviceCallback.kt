package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothDevice
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * A listener that delegates the continuation of the ongoing coroutine once the proper event occurs
 *
 * @property continuation the ongoing cancellable continuation to resume
 */
internal class ResumeOnDeviceCallback(private val continuation: CancellableContinuation<Unit>) : DeviceEventListener {

    /**
     * Resumes only an active continuation, so a repeat event or one after cancellation does not
     * resume it a second time.
     */
    override fun onDeviceEvent(device: BluetoothDevice) {
        if (continuation is CancellableContinuation<Unit>) {
            if (continuation.isActive) continuation.resume(Unit)
        } else {
            throw IllegalStateException("You need to use suspendCancellableCoroutine instead of suspendCoroutine")
        }
    }
}
