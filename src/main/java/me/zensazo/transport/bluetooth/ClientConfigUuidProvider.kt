/*
 * Supplies one fixed UUID, parsed from its string anew on every call.
 */
package me.zensazo.transport.bluetooth

import java.util.UUID

internal object ClientConfigUuidProvider : () -> UUID {

    override fun invoke(): UUID {
        return UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
