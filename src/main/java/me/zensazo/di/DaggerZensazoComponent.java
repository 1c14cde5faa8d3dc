/*
 * Assembles a ZensazoComponent. builder() returns a Builder on which callers set any of ten
 * modules; build() then fills in defaults and constructs ZensazoComponentImpl with all ten in a
 * fixed order. Each setter rejects null and returns the same builder, so calls chain. A later call
 * for the same module replaces the earlier one. The builder's fields are public, so they can also
 * be assigned directly, which skips the null checks; build() treats a null field as unset.
 */
package me.zensazo.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import me.zensazo.analytics.di.ZensazoAnalyticsModule;
import me.zensazo.crypto.di.CryptoModule;
import me.zensazo.license.di.LicenseModule;
import me.zensazo.logger.di.ZensazoLoggerModule;
import me.zensazo.mesh.di.MessagingModule;
import me.zensazo.network.di.NetworkRepositoryModule;
import me.zensazo.session.di.SessionModule;
import me.zensazo.transaction.di.TransactionModule;
import me.zensazo.transport.di.TransportModule;

@DaggerGenerated
public final class DaggerZensazoComponent {
  /**
   * Each call returns a new, independent builder, so settings made on one never leak into another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The builder keeps its state after build(). Defaults created during one build stay in the
   * fields, so a second build() on the same builder reuses those module objects rather than making
   * new ones.
   */
  public static final class Builder {
    public MessagingModule messagingModule;

    public TransactionModule transactionModule;

    /**
     * The only module with no default; build() fails while this is null.
     */
    public ZensazoModule zensazoModule;

    public SessionModule sessionModule;

    public CryptoModule cryptoModule;

    public LicenseModule licenseModule;

    public NetworkRepositoryModule networkRepositoryModule;

    public TransportModule transportModule;

    public ZensazoAnalyticsModule zensazoAnalyticsModule;

    public ZensazoLoggerModule zensazoLoggerModule;

    public Builder messagingModule(MessagingModule messagingModule) {
      // checkNotNull throws NullPointerException on null, so a setter can never clear a module
      // back to unset; only direct field assignment can.
      this.messagingModule = Preconditions.checkNotNull(messagingModule);
      return this;
    }

    public Builder transactionModule(TransactionModule transactionModule) {
      this.transactionModule = Preconditions.checkNotNull(transactionModule);
      return this;
    }

    public Builder zensazoModule(ZensazoModule zensazoModule) {
      this.zensazoModule = Preconditions.checkNotNull(zensazoModule);
      return this;
    }

    public Builder sessionModule(SessionModule sessionModule) {
      this.sessionModule = Preconditions.checkNotNull(sessionModule);
      return this;
    }

    public Builder cryptoModule(CryptoModule cryptoModule) {
      this.cryptoModule = Preconditions.checkNotNull(cryptoModule);
      return this;
    }

    public Builder licenseModule(LicenseModule licenseModule) {
      this.licenseModule = Preconditions.checkNotNull(licenseModule);
      return this;
    }

    public Builder networkRepositoryModule(NetworkRepositoryModule networkRepositoryModule) {
      this.networkRepositoryModule = Preconditions.checkNotNull(networkRepositoryModule);
      return this;
    }

    public Builder transportModule(TransportModule transportModule) {
      this.transportModule = Preconditions.checkNotNull(transportModule);
      return this;
    }

    public Builder zensazoAnalyticsModule(ZensazoAnalyticsModule zensazoAnalyticsModule) {
      this.zensazoAnalyticsModule = Preconditions.checkNotNull(zensazoAnalyticsModule);
      return this;
    }

    public Builder zensazoLoggerModule(ZensazoLoggerModule zensazoLoggerModule) {
      this.zensazoLoggerModule = Preconditions.checkNotNull(zensazoLoggerModule);
      return this;
    }

    /**
     * Every module except ZensazoModule falls back to a new default instance when unset.
     * ZensazoModule has no default, so zensazoModule(...) must be called before build().
     */
    public ZensazoComponent build() {
      // A default is made only when the field is null, so a module the caller set is never
      // replaced.
      if (messagingModule == null) {
        this.messagingModule = new MessagingModule();
      }
      if (transactionModule == null) {
        this.transactionModule = new TransactionModule();
      }
      // Throws IllegalStateException when zensazoModule was never set. Defaults assigned above
      // stay on the builder even if this throws.
      Preconditions.checkBuilderRequirement(zensazoModule, ZensazoModule.class);
      if (sessionModule == null) {
        this.sessionModule = new SessionModule();
      }
      if (cryptoModule == null) {
        this.cryptoModule = new CryptoModule();
      }
      if (licenseModule == null) {
        this.licenseModule = new LicenseModule();
      }
      if (networkRepositoryModule == null) {
        this.networkRepositoryModule = new NetworkRepositoryModule();
      }
      if (transportModule == null) {
        this.transportModule = new TransportModule();
      }
      if (zensazoAnalyticsModule == null) {
        this.zensazoAnalyticsModule = new ZensazoAnalyticsModule();
      }
      if (zensazoLoggerModule == null) {
        this.zensazoLoggerModule = new ZensazoLoggerModule();
      }
      // Every field is non-null here, either set by the caller or defaulted above. The component
      // therefore always receives a full set of ten modules.
      return new ZensazoComponentImpl(messagingModule, transactionModule, zensazoModule, sessionModule, cryptoModule, licenseModule, networkRepositoryModule, transportModule, zensazoAnalyticsModule, zensazoLoggerModule);
    }
  }
}
