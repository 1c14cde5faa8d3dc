/*
 * A function object that returns ScanSettings for its scanner each time it is invoked, by
 * delegating to PeripheralScanner.buildScanSettings.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.le.ScanSettings

class ScannerProviderLambda(private val scanner: PeripheralScanner) : () -> ScanSettings {
    override fun invoke(): ScanSettings {
        return PeripheralScanner.buildScanSettings(scanner)
    }
}
