/*
 * Assembles an AnalyticsComponent through a builder that collects the three modules it needs. The
 * setters reject null at once. build requires an AnalyticsModule and creates default
 * NetworkRepositoryModule and CryptoModule instances when none were set.
 */
package me.zensazo.analytics.worker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import me.zensazo.crypto.di.CryptoModule;
import me.zensazo.network.di.NetworkRepositoryModule;

@DaggerGenerated
public final class DaggerAnalyticsComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public AnalyticsModule analyticsModule;

    public NetworkRepositoryModule networkRepositoryModule;

    public CryptoModule cryptoModule;

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder networkRepositoryModule(
        NetworkRepositoryModule networkRepositoryModule) {
      this.networkRepositoryModule = Preconditions.checkNotNull(networkRepositoryModule);
      return this;
    }

    public Builder cryptoModule(CryptoModule cryptoModule) {
      this.cryptoModule = Preconditions.checkNotNull(cryptoModule);
      return this;
    }

    public AnalyticsComponent build() {
      // AnalyticsModule has no default, so omitting it makes build throw an IllegalStateException.
      Preconditions.checkBuilderRequirement(analyticsModule, AnalyticsModule.class);
      // A default is filled in only when the setter was never called, because the setters never
      // store null.
      if (networkRepositoryModule == null) {
        this.networkRepositoryModule = new NetworkRepositoryModule();
      }
      if (cryptoModule == null) {
        this.cryptoModule = new CryptoModule();
      }
      // Each build call makes a new component with its own memoized providers, and builder fields,
      // including filled-in defaults, are reused if build runs again.
      return new AnalyticsComponentImpl(analyticsModule, networkRepositoryModule, cryptoModule);
    }
  }
}
