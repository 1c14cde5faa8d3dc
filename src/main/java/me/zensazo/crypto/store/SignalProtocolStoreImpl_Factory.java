/*
 * Builds SignalProtocolStoreImpl objects from six providers, one for each kind of protocol store:
 * identity keys, prekeys, signed prekeys, sessions, sender keys and Kyber prekeys. The constructor
 * or create() keeps the providers. Each get() pulls one value from every provider and hands them
 * to newInstance, which calls the store's constructor. The factory keeps no store between calls,
 * so every get() builds a new one.
 */
package me.zensazo.crypto.store;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import me.zensazo.crypto.service.SignalServiceSessionStore;

import org.signal.libsignal.protocol.groups.state.SenderKeyStore;
import org.signal.libsignal.protocol.state.IdentityKeyStore;
import org.signal.libsignal.protocol.state.KyberPreKeyStore;
import org.signal.libsignal.protocol.state.PreKeyStore;
import org.signal.libsignal.protocol.state.SignedPreKeyStore;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SignalProtocolStoreImpl_Factory implements Factory<SignalProtocolStoreImpl> {
  public final Provider<IdentityKeyStore> identityKeyStoreProvider;

  public final Provider<PreKeyStore> preKeyStoreProvider;

  public final Provider<SignedPreKeyStore> signedPreKeyStoreProvider;

  /**
   * Typed as the project's SignalServiceSessionStore, so this provider must supply that type and
   * not just any library session store.
   */
  public final Provider<SignalServiceSessionStore> sessionStoreProvider;

  public final Provider<SenderKeyStore> senderKeyStoreProvider;

  public final Provider<KyberPreKeyStore> kyberPreKeyStoreProvider;

  public SignalProtocolStoreImpl_Factory(Provider<IdentityKeyStore> identityKeyStoreProvider,
      Provider<PreKeyStore> preKeyStoreProvider,
      Provider<SignedPreKeyStore> signedPreKeyStoreProvider,
      Provider<SignalServiceSessionStore> sessionStoreProvider,
      Provider<SenderKeyStore> senderKeyStoreProvider,
      Provider<KyberPreKeyStore> kyberPreKeyStoreProvider) {
    this.identityKeyStoreProvider = identityKeyStoreProvider;
    this.preKeyStoreProvider = preKeyStoreProvider;
    this.signedPreKeyStoreProvider = signedPreKeyStoreProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.senderKeyStoreProvider = senderKeyStoreProvider;
    this.kyberPreKeyStoreProvider = kyberPreKeyStoreProvider;
  }

  @Override
  public SignalProtocolStoreImpl get() {
    // The providers are asked in constructor-parameter order, identity first and Kyber last, so
    // any side effects of their get() calls happen in that order. Each call here yields a fresh
    // store.
    return newInstance(identityKeyStoreProvider.get(), preKeyStoreProvider.get(), signedPreKeyStoreProvider.get(), sessionStoreProvider.get(), senderKeyStoreProvider.get(), kyberPreKeyStoreProvider.get());
  }

  public static SignalProtocolStoreImpl_Factory create(
      Provider<IdentityKeyStore> identityKeyStoreProvider,
      Provider<PreKeyStore> preKeyStoreProvider,
      Provider<SignedPreKeyStore> signedPreKeyStoreProvider,
      Provider<SignalServiceSessionStore> sessionStoreProvider,
      Provider<SenderKeyStore> senderKeyStoreProvider,
      Provider<KyberPreKeyStore> kyberPreKeyStoreProvider) {
    // Same as calling the constructor; it adds no caching and no checks of its own.
    return new SignalProtocolStoreImpl_Factory(identityKeyStoreProvider, preKeyStoreProvider, signedPreKeyStoreProvider, sessionStoreProvider, senderKeyStoreProvider, kyberPreKeyStoreProvider);
  }

  public static SignalProtocolStoreImpl newInstance(IdentityKeyStore identityKeyStore,
      PreKeyStore preKeyStore, SignedPreKeyStore signedPreKeyStore,
      SignalServiceSessionStore sessionStore, SenderKeyStore senderKeyStore,
      KyberPreKeyStore kyberPreKeyStore) {
    // Lets code that already holds the six stores build one without providers. Arguments pass
    // straight through in constructor order.
    return new SignalProtocolStoreImpl(identityKeyStore, preKeyStore, signedPreKeyStore, sessionStore, senderKeyStore, kyberPreKeyStore);
  }
}
