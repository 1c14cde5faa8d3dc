/*
 * Reacts to adapter state-change broadcasts by logging the new state and, when the adapter goes
 * off, tearing down the shared BluetoothSession. A move between two off states does a full
 * resetSession. An off move from any other state instead clears the session's queues, fails the
 * in-flight operation and request, marks the session cleared, and then disconnects the device with
 * the saved reconnect flag restored. The companion builds the log text from the state code.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BluetoothSessionStateReceiver(val session: BluetoothSession) : BroadcastReceiver() {
    public override fun onReceive(context: Context, intent: Intent) {
        // Both extras fall back to STATE_OFF, so a broadcast that lacks them counts as an
        // off-to-off move and takes the resetSession path.
        val mode = intent.getIntExtra(
            BluetoothAdapter.EXTRA_STATE,
            BluetoothAdapter.STATE_OFF
        )
        val previousMode = intent.getIntExtra(
            BluetoothAdapter.EXTRA_PREVIOUS_STATE,
            BluetoothAdapter.STATE_OFF
        )

        // The message is built inside a lambda, so the string work runs only if session.log
        // decides to call it.
        session.log(
            android.util.Log.DEBUG
        ) { buildStateMessage(mode) }

        if (mode == BluetoothAdapter.STATE_OFF || mode == BluetoothAdapter.STATE_TURNING_OFF) {
            if (previousMode == BluetoothAdapter.STATE_TURNING_OFF
                || previousMode == BluetoothAdapter.STATE_OFF
            ) {
                session.resetSession()
            } else {
                // clearing stays true while queues, handler and callbacks are dropped, and turns
                // false only after cleared is set.
                session.clearing = true
                session.pendingOperations.clear()
                session.pendingHandler = null
                // The reconnect flag is saved and set false before the failure callbacks below
                // run, and it is put back just before disconnectDevice.
                val reconnectPending = session.reconnectPending
                session.reconnectPending = false
                val device = session.device
                if (device != null) {
                    if (session.currentOperation != null) {
                        // A DISCONNECT operation is left in place as currentOperation; any other
                        // type is failed with -100 and dropped.
                        if (session.currentOperation!!.type != BluetoothSession.RequestType.DISCONNECT) {
                            session.currentOperation!!.notifyFailure(
                                device,
                                -100
                            )
                            session.currentOperation = null
                        }
                    }
                    if (session.currentRequest != null) {
                        session.currentRequest!!.notifyFailure(
                            device,
                            -100
                        )
                        session.currentRequest = null
                    }
                }
                session.cleared = true
                session.clearing = false
                // The disconnect runs only when a device was bound; with no device, only the
                // queues and flags are reset.
                if (device != null) {
                    session.reconnectPending = reconnectPending
                    session.disconnectDevice(
                        device,
                        1
                    )
                }
            }
        }
    }

    companion object {
        fun buildStateMessage(mode: Int): String {
            return java.lang.StringBuilder("[Broadcast] Action received: android.bluetooth.adapter.action.STATE_CHANGED, state changed to ")
                .append(describeState(mode))
                .toString()
        }

        /**
         * Codes outside the four adapter states keep their number in the text, e.g. 99 gives
         * UNKNOWN (99).
         */
        fun describeState(mode: Int): String {
            return when (mode) {
                BluetoothAdapter.STATE_OFF -> "OFF"
                BluetoothAdapter.STATE_TURNING_OFF -> "TURNING OFF"
                BluetoothAdapter.STATE_ON -> "ON"
                BluetoothAdapter.STATE_TURNING_ON -> "TURNING ON"
                else -> "UNKNOWN ($mode)"
            }
        }
    }
}
