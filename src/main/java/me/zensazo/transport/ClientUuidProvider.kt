package me.zensazo.transport

import java.util.UUID

import me.zensazo.transport.internal.TransportManagerImpl

/**
 * Throws when there is no current client, because the client is asserted non-null.
 */
internal class ClientUuidProvider(
    private val manager: TransportManagerImpl
): () -> UUID {
    /**
     * Fetches and gets the current device ZensazoClient UUID
     * @return ZensazoClient UUID
     */
    override fun invoke(): UUID = manager.cryptoManager.getCurrentZensazoClient()!!.uuid
}
