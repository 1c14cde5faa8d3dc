/*
 * The constructor picks the target. The context-and-transport form can register itself for
 * ACTION_STATE_CHANGED, and the scanner form carries no context. Each broadcast's state goes to
 * the scanner as it is, and the transport is stopped or started in a coroutine on its own scope.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.launch

/**
 * The adapter's state changes: for the scanner (stops scanning and drops links when turning off),
 * or for the transport (stopped when off, started again when on).
 */
class BluetoothStateReceiver private constructor(
    val context: Context?,
    private val transport: BluetoothTransport?,
    private val scanner: PeripheralScanner?,
) : BroadcastReceiver() {

    constructor(context: Context, transport: BluetoothTransport) : this(context, transport, null)

    constructor(scanner: PeripheralScanner) : this(null, null, scanner)

    var registered = false

    fun start() {
        // The lock and flag keep a repeated start() from registering the receiver twice.
        synchronized(this) {
            if (!registered) {
                context!!.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
                registered = true
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra counts as STATE_OFF, which stops the transport.
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        scanner?.onBluetoothStateChanged(state)
        transport?.let {
            // Only ON and OFF reach the transport; the turning-on and turning-off states are
            // ignored here.
            when (state) {
                BluetoothAdapter.STATE_OFF -> it.scope.launch { it.stop() }
                BluetoothAdapter.STATE_ON -> it.scope.launch { it.start() }
            }
        }
    }
}
