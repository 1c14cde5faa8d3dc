package me.zensazo.transport.bluetooth

internal class ZensazoServiceFactory(private val owner: BluetoothTransport) : () -> ZensazoService {
    /**
     * Builds a new ZensazoService from the owner's context on every call.
     */
    override fun invoke(): ZensazoService = ZensazoService(owner.context)
}
