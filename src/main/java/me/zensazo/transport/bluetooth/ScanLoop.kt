/*
 * Drives repeated BLE scanning for a PeripheralScanner on the caller's coroutine scope.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ScanLoop(
    private val scanner: PeripheralScanner,
    private val callback: ScanCallback?,
    private val filters: List<ScanFilter>,
    private val settings: ScanSettings,
) {
    // Scans for 20 seconds, pauses for 3 seconds, and repeats while the scope is active.
    suspend fun CoroutineScope.run() {
        // stopped starts as true, so the first pass begins scanning at once with no stop or pause.
        var stopped = true
        while (true) {
            if (!stopped) {
                scanner.stopScan()
                delay(3000L)
            }
            // Cancellation is checked after the pause, and delay also throws when cancelled, so no
            // new scan starts once the scope ends.
            if (!isActive) break
            scanner.scanCallback = callback
            // callback must be non-null; a null one throws here.
            scanner.startScan(filters, settings, callback!!)
            stopped = false
            delay(20000L)
        }
    }
}
