/*
 * Builds the SDK's object graph by wiring generated factories together, then hands finished
 * objects to Zensazo and ZensazoManager. The constructor passes the ten modules to initialize,
 * which assigns each provider field in dependency order. Most bindings are wrapped in DoubleCheck,
 * so each is created once on its first get() and reused after that. Nothing is constructed during
 * initialize; the first inject call builds the whole chain beneath the object it asks for. Fields
 * are raw Provider types, so the inject methods cast each result to its expected type.
 */
package me.zensazo.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.Zensazo;
import me.zensazo.Zensazo_MembersInjector;
import me.zensazo.analytics.di.ZensazoAnalyticsModule;
import me.zensazo.analytics.di.ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory;
import me.zensazo.crypto.di.CryptoModule;
import me.zensazo.crypto.di.CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory;
import me.zensazo.crypto.di.CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory;
import me.zensazo.internal.ZensazoManager;
import me.zensazo.internal.ZensazoManager_MembersInjector;
import me.zensazo.license.di.LicenseModule;
import me.zensazo.license.di.LicenseModule_ProvideLicenseManagerFactory;
import me.zensazo.logger.ZensazoLoggerManager;
import me.zensazo.logger.di.ZensazoLoggerModule;
import me.zensazo.logger.di.ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory;
import me.zensazo.mesh.di.MessagingModule;
import me.zensazo.mesh.di.MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory;
import me.zensazo.network.di.NetworkRepositoryModule;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideAuthenticatedClientFactory;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory;
import me.zensazo.network.di.NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory;
import me.zensazo.network.di.NetworkRepositoryModule_ProvideStandardClientFactory;
import me.zensazo.network.interceptor.AuthenticationInterceptor_Factory;
import me.zensazo.session.di.SessionModule;
import me.zensazo.session.di.SessionModule_GetSessionManager$zensazo_session_releaseFactory;
import me.zensazo.session.manager.SessionManager;
import me.zensazo.transaction.di.TransactionModule;
import me.zensazo.transaction.di.TransactionModule_ProvideTransactionManager$transaction_releaseFactory;
import me.zensazo.transport.di.TransportModule;
import me.zensazo.transport.di.TransportModule_ProvidePresenceManager$transport_releaseFactory;
import me.zensazo.transport.di.TransportModule_ProvideTransportManager$transport_releaseFactory;

public final class ZensazoComponentImpl implements ZensazoComponent {
  /**
   * Fields hold providers, not instances. Each is null until initialize assigns it, and later
   * factories read earlier fields, so a field must be assigned before any factory that takes it.
   */
  public Provider context;

  public Provider json;

  public Provider zensazoDatabase;

  public Provider sessionStore;

  public Provider signalCryptoService;

  public Provider secureAnalyticsStore;

  public Provider cryptoManager;

  public Provider publicRepositoryManager;

  public Provider licenseRepositoryManager;

  public Provider zensazoLogger;

  public Provider coroutineExceptionHandler;

  public Provider ioScope;

  public Provider licenseManager;

  public Provider transactionManager;

  public Provider presenceManager;

  public Provider transportManager;

  public Provider analyticsManager;

  public Provider sessionManager;

  public Provider zensazoController;

  public ZensazoComponentImpl(MessagingModule messagingModuleParam,
      TransactionModule transactionModuleParam, ZensazoModule zensazoModuleParam,
      SessionModule sessionModuleParam, CryptoModule cryptoModuleParam,
      LicenseModule licenseModuleParam, NetworkRepositoryModule networkRepositoryModuleParam,
      TransportModule transportModuleParam, ZensazoAnalyticsModule zensazoAnalyticsModuleParam,
      ZensazoLoggerModule zensazoLoggerModuleParam) {


    // After this call every provider field is set, but no binding exists yet, because DoubleCheck
    // defers creation to the first get().
    initialize(messagingModuleParam, transactionModuleParam, zensazoModuleParam, sessionModuleParam, cryptoModuleParam, licenseModuleParam, networkRepositoryModuleParam, transportModuleParam, zensazoAnalyticsModuleParam, zensazoLoggerModuleParam);

  }

  @Override
  public final void inject(Zensazo zensazo) {
    // The first call builds the controller and caches it, so later calls, even for another
    // Zensazo, receive the same instance. Because the field is a raw Provider, a binding of the
    // wrong type would fail here with ClassCastException.
    Zensazo_MembersInjector.injectZensazoController(zensazo, (ZensazoController) zensazoController.get());
  }

  @Override
  public final void inject(ZensazoManager zensazoManager) {
    // Getting the session manager first constructs most of the graph it depends on, including the
    // crypto, license, transport and messaging managers. The logger and scope fetched next are the
    // cached instances already created along that path.
    ZensazoManager_MembersInjector.injectSessionManager(zensazoManager, (SessionManager) sessionManager.get());
    ZensazoManager_MembersInjector.injectLoggerManager(zensazoManager, (ZensazoLoggerManager) zensazoLogger.get());
    ZensazoManager_MembersInjector.injectScope(zensazoManager, (CoroutineScope) ioScope.get());
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final MessagingModule messagingModuleParam,
      final TransactionModule transactionModuleParam, final ZensazoModule zensazoModuleParam,
      final SessionModule sessionModuleParam, final CryptoModule cryptoModuleParam,
      final LicenseModule licenseModuleParam,
      final NetworkRepositoryModule networkRepositoryModuleParam,
      final TransportModule transportModuleParam,
      final ZensazoAnalyticsModule zensazoAnalyticsModuleParam,
      final ZensazoLoggerModule zensazoLoggerModuleParam) {

    // Context needs only the module, and most later bindings take this cached provider.
    this.context = DoubleCheck.provider(ZensazoModule_ProvideContext$zensazo_releaseFactory.create(zensazoModuleParam));

    this.json = DoubleCheck.provider(NetworkRepositoryModule_ProvideJson$zensazo_network_releaseFactory.create(networkRepositoryModuleParam));

    // The database is shared: signalCryptoService, secureAnalyticsStore, cryptoManager and the
    // mesh message store all receive this same cached provider, so they see one instance.
    this.zensazoDatabase = DoubleCheck.provider(CryptoModule_ProvideZensazoDatabase$zensazo_crypto_releaseFactory.create(cryptoModuleParam, context));

    // The secure data store provider is built inline and wrapped in DoubleCheck but is not kept in
    // a field, so only the session store can reach it.
    this.sessionStore = DoubleCheck.provider(CryptoModule_ProvideZensazoSessionStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, DoubleCheck.provider(CryptoModule_ProvideSecureDataStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, context))));

    this.signalCryptoService = DoubleCheck.provider(CryptoModule_ProvideSignalCryptoService$zensazo_crypto_releaseFactory.create(cryptoModuleParam, context, json, zensazoDatabase, sessionStore));

    this.secureAnalyticsStore = DoubleCheck.provider(CryptoModule_ProvideSecureAnalyticsStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, zensazoDatabase));

    // The mesh message store is also built inline and reaches only cryptoManager. cryptoManager
    // must be assigned before licenseRepositoryManager, whose authentication interceptor takes it.
    this.cryptoManager = DoubleCheck.provider(CryptoModule_ProvideCryptoManager$zensazo_crypto_releaseFactory.create(cryptoModuleParam, signalCryptoService, sessionStore, zensazoDatabase, secureAnalyticsStore, DoubleCheck.provider(CryptoModule_ProvideMeshMessageStore$zensazo_crypto_releaseFactory.create(cryptoModuleParam, zensazoDatabase))));

    this.publicRepositoryManager = DoubleCheck.provider(NetworkRepositoryModule_ProvidePublicRepositoryManagerFactory.create(networkRepositoryModuleParam, NetworkRepositoryModule_ProvideStandardClientFactory.create(networkRepositoryModuleParam), json));

    // The authenticated client differs from the standard one by an interceptor that receives
    // cryptoManager. License requests therefore depend on the crypto graph, while public requests
    // do not.
    this.licenseRepositoryManager = DoubleCheck.provider(NetworkRepositoryModule_ProvideLicenseRepositoryManagerFactory.create(networkRepositoryModuleParam, NetworkRepositoryModule_ProvideAuthenticatedClientFactory.create(networkRepositoryModuleParam, AuthenticationInterceptor_Factory.create(cryptoManager)), json));

    this.zensazoLogger = DoubleCheck.provider(ZensazoLoggerModule_ProvideZensazoLogger$zensazo_logger_releaseFactory.create(zensazoLoggerModuleParam, context));

    // The handler logs through zensazoLogger, so the logger must exist first.
    this.coroutineExceptionHandler = DoubleCheck.provider(CoroutinesScopesModule_ProvideCoroutineExceptionHandler$zensazo_releaseFactory.create(zensazoLogger));

    // The IO dispatcher factory is passed uncached, but the scope itself is cached. Every consumer
    // of ioScope therefore shares one CoroutineScope built from that dispatcher and the exception
    // handler.
    this.ioScope = DoubleCheck.provider(CoroutinesScopesModule_ProvideIOCoroutineScopeFactory.create(CoroutinesDispatchersModule_ProvidesIoDispatcherFactory.create(), coroutineExceptionHandler));

    // The license manager combines both repository managers, so it can be wired only after both
    // network providers exist.
    this.licenseManager = DoubleCheck.provider(LicenseModule_ProvideLicenseManagerFactory.create(licenseModuleParam, context, publicRepositoryManager, licenseRepositoryManager, cryptoManager, ioScope));

    // transactionManager needs no other binding. It must come before presenceManager,
    // transportManager and messagingManager, which all take it.
    this.transactionManager = DoubleCheck.provider(TransactionModule_ProvideTransactionManager$transaction_releaseFactory.create(transactionModuleParam));

    this.presenceManager = DoubleCheck.provider(TransportModule_ProvidePresenceManager$transport_releaseFactory.create(transportModuleParam, transactionManager, zensazoLogger, ioScope));

    // transportManager takes presenceManager, so presence must be assigned first.
    this.transportManager = DoubleCheck.provider(TransportModule_ProvideTransportManager$transport_releaseFactory.create(transportModuleParam, context, cryptoManager, presenceManager, transactionManager, zensazoLogger, ioScope));

    this.analyticsManager = DoubleCheck.provider(ZensazoAnalyticsModule_ProvideAnalyticsManagerFactory.create(zensazoAnalyticsModuleParam, context, cryptoManager));

    // messagingManager stays a local variable because sessionManager is its only consumer. The
    // cached provider is captured by that factory.
    Provider messagingManager = DoubleCheck.provider(MessagingModule_ProvideMessagingManager$zensazo_message_releaseFactory.create(messagingModuleParam, cryptoManager, analyticsManager, presenceManager, transactionManager, ioScope));

    // sessionManager sits at the top of the graph and is the first binding inject(ZensazoManager)
    // reads.
    this.sessionManager = DoubleCheck.provider(SessionModule_GetSessionManager$zensazo_session_releaseFactory.create(sessionModuleParam, context, cryptoManager, licenseManager, transportManager, messagingManager, analyticsManager, zensazoLogger, ioScope));

    // The controller is built from ZensazoModule alone and shares no instances with the rest of
    // the graph.
    this.zensazoController = DoubleCheck.provider(ZensazoModule_ProvideZensazoController$zensazo_releaseFactory.create(zensazoModuleParam));

  }
}
