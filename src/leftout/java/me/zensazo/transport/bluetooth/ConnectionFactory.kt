package me.zensazo.transport.bluetooth

/** Creates a [BluetoothConnection] from the transport's context and peer. */
class ConnectionFactory(private val transport: BluetoothTransport) : () -> Any {
    /**
     * Each call builds a new connection from the transport's current context and peer.
     */
    override fun invoke(): Any = BluetoothConnection(transport.context, transport.peer)
}
