/*
 * Function object that builds a TransporterLifecycleListener for the transport it was given.
 */
package me.zensazo.transport.bluetooth

private class ClientFactoryLambda(private val transporter: BluetoothTransport) :
    () -> TransporterLifecycleListener {
    override fun invoke(): TransporterLifecycleListener {
        return TransporterLifecycleListener(transporter)
    }
}
