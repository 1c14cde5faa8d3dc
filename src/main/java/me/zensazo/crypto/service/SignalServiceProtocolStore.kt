package me.zensazo.crypto.service

import org.signal.libsignal.protocol.state.SignalProtocolStore

/** libsignal's protocol store with the bulk session operations. */
internal interface SignalServiceProtocolStore : SignalProtocolStore, SignalServiceSessionStore
