/*
 * Reacts to the app moving between background and foreground by getting the transport from a weak
 * reference, which is created lazily on first use, and returns at once when that reference yields
 * null.
 */
package me.zensazo.transport.bluetooth

import java.lang.ref.WeakReference

import me.zensazo.commons.lifecycle.AppLifecycleListener

class TransporterLifecycleListener(internal val bleTransporter: BluetoothTransport) :
    AppLifecycleListener() {

    private val transporterRef = lazy { WeakReference(bleTransporter) }

    override fun onMoveToBackground() {
        val transporter = transporterRef.value.get() ?: return
    }

    override fun onMoveToForeground() {
        val transporter = transporterRef.value.get() ?: return
    }

}
