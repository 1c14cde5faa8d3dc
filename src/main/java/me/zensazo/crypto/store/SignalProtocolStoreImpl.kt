package me.zensazo.crypto.store

import me.zensazo.crypto.service.SignalServiceProtocolStore
import me.zensazo.crypto.service.SignalServiceSessionStore
import org.signal.libsignal.protocol.groups.state.SenderKeyStore
import org.signal.libsignal.protocol.state.IdentityKeyStore
import org.signal.libsignal.protocol.state.KyberPreKeyStore
import org.signal.libsignal.protocol.state.PreKeyStore
import org.signal.libsignal.protocol.state.SignedPreKeyStore

/** The protocol store, each part served by its own store over the database. */
internal class SignalProtocolStoreImpl(
    identityKeyStore: IdentityKeyStore,
    preKeyStore: PreKeyStore,
    signedPreKeyStore: SignedPreKeyStore,
    sessionStore: SignalServiceSessionStore,
    senderKeyStore: SenderKeyStore,
    kyberPreKeyStore: KyberPreKeyStore
) : SignalServiceProtocolStore,
    IdentityKeyStore by identityKeyStore,
    PreKeyStore by preKeyStore,
    SignedPreKeyStore by signedPreKeyStore,
    SignalServiceSessionStore by sessionStore,
    SenderKeyStore by senderKeyStore,
    KyberPreKeyStore by kyberPreKeyStore
