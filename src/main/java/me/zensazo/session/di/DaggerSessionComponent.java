/*
 * Builds SessionComponent through a builder that must be given a TransportModule before build();
 * the component then keeps that module.
 */
package me.zensazo.session.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import me.zensazo.transport.di.TransportModule;

@DaggerGenerated
public final class DaggerSessionComponent {
  private DaggerSessionComponent() {
  }

  public static SessionComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements SessionComponent.Builder {
    private TransportModule transportModule;

    @Override
    public Builder transportModule(TransportModule transportModule) {
      // Preconditions.checkNotNull throws NullPointerException on a null module, so a null never
      // reaches build().
      this.transportModule = Preconditions.checkNotNull(transportModule);
      return this;
    }

    @Override
    public SessionComponent build() {
      // Throws IllegalStateException when transportModule() was never called, which is how a
      // missing module is reported.
      Preconditions.checkBuilderRequirement(transportModule, TransportModule.class);
      return new SessionComponentImpl(transportModule);
    }
  }

  private static final class SessionComponentImpl implements SessionComponent {
    private final TransportModule transportModule;

    private SessionComponentImpl(TransportModule transportModuleParam) {
      this.transportModule = transportModuleParam;
    }
  }
}
