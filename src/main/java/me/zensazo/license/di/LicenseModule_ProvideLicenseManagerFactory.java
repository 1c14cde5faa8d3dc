/*
 * Adapts LicenseModule's license-manager method to Dagger's Factory interface. create stores the
 * module and five dependency providers. get reads each provider once and hands the values to the
 * static provideLicenseManager, which delegates to the module and rejects a null result.
 */
package me.zensazo.license.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import me.zensazo.crypto.CryptoManager;
import me.zensazo.license.LicenseManager;
import me.zensazo.network.LicenseRepositoryManager;
import me.zensazo.network.PublicRepositoryManager;

/**
 * The Singleton scope is metadata only: this factory builds a new manager on every get(), and the
 * single instance comes from the component wrapping it in DoubleCheck. The qualifiers mark the
 * context as the application context and the scope as the ZensazoScope binding.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "me.zensazo.commons.annotation.ZensazoScope"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LicenseModule_ProvideLicenseManagerFactory implements Factory<LicenseManager> {
  public final LicenseModule module;

  public final Provider<Context> contextProvider;

  public final Provider<PublicRepositoryManager> publicRepositoryManagerProvider;

  public final Provider<LicenseRepositoryManager> licenseRepositoryManagerProvider;

  public final Provider<CryptoManager> cryptoManagerProvider;

  public final Provider<CoroutineScope> scopeProvider;

  public LicenseModule_ProvideLicenseManagerFactory(LicenseModule module,
      Provider<Context> contextProvider,
      Provider<PublicRepositoryManager> publicRepositoryManagerProvider,
      Provider<LicenseRepositoryManager> licenseRepositoryManagerProvider,
      Provider<CryptoManager> cryptoManagerProvider, Provider<CoroutineScope> scopeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.publicRepositoryManagerProvider = publicRepositoryManagerProvider;
    this.licenseRepositoryManagerProvider = licenseRepositoryManagerProvider;
    this.cryptoManagerProvider = cryptoManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public LicenseManager get() {
    // Providers are resolved in parameter order, so the context is obtained first and the scope
    // last. With uncached providers, each call yields fresh dependencies.
    return provideLicenseManager(module, contextProvider.get(), publicRepositoryManagerProvider.get(), licenseRepositoryManagerProvider.get(), cryptoManagerProvider.get(), scopeProvider.get());
  }

  public static LicenseModule_ProvideLicenseManagerFactory create(LicenseModule module,
      Provider<Context> contextProvider,
      Provider<PublicRepositoryManager> publicRepositoryManagerProvider,
      Provider<LicenseRepositoryManager> licenseRepositoryManagerProvider,
      Provider<CryptoManager> cryptoManagerProvider, Provider<CoroutineScope> scopeProvider) {
    return new LicenseModule_ProvideLicenseManagerFactory(module, contextProvider, publicRepositoryManagerProvider, licenseRepositoryManagerProvider, cryptoManagerProvider, scopeProvider);
  }

  // This method is static so generated code can call the module method with values already in
  // hand, bypassing the providers.
  public static LicenseManager provideLicenseManager(LicenseModule instance, Context context,
      PublicRepositoryManager publicRepositoryManager,
      LicenseRepositoryManager licenseRepositoryManager, CryptoManager cryptoManager,
      CoroutineScope scope) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null LicenseManager.
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseManager(context, publicRepositoryManager, licenseRepositoryManager, cryptoManager, scope));
  }
}
