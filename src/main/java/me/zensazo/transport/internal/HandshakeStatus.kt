/*
 * Models handshake progress, either ongoing with its BLE handshake data or finished.
 */
package me.zensazo.transport.internal

import me.zensazo.transport.internal.model.BLEHandshake

sealed class HandshakeStatus {
    data class InProgress(val handshakeStatus: BLEHandshake) : HandshakeStatus()
    object Succeeded : HandshakeStatus()
}
