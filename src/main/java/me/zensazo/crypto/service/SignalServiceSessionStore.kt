/*
 * Extends libsignal's SessionStore with archiving and bulk deletion, which clearAll relies on.
 */
package me.zensazo.crypto.service

import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.state.SessionStore

internal interface SignalServiceSessionStore : SessionStore {
    fun archiveSession(address: SignalProtocolAddress)
    fun deleteAllSessionData()
    fun archiveAllSessions()
}
