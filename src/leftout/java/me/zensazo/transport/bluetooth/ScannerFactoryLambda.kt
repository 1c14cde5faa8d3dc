/*
 * Function object that builds a BleScanner from the transport and its scope.
 */
package me.zensazo.transport.bluetooth

private class ScannerFactoryLambda(private val transporter: BluetoothTransport) :
    () -> BleScanner<*> {
    override fun invoke(): BleScanner<*> = BleScanner(transporter, transporter.scope)
}
