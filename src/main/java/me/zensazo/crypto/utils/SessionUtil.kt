package me.zensazo.crypto.utils

import me.zensazo.crypto.service.SignalServiceSessionStore
import org.signal.libsignal.protocol.SignalProtocolAddress

internal object SessionUtil {

    fun archiveAllSessions(store: SignalServiceSessionStore) = store.archiveAllSessions()

    /** Archives the session of [address] and of every other device under its name. */
    fun archiveSiblingSessions(address: SignalProtocolAddress, store: SignalServiceSessionStore) {
        (store.getSubDeviceSessions(address.name) + address.deviceId).toSet().forEach {
            store.archiveSession(SignalProtocolAddress(address.name, it))
        }
    }
}
