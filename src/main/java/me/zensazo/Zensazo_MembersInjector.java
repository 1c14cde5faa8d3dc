/*
 * Sets the zensazoController field of a Zensazo instance. injectMembers takes the value from the
 * held provider, while the static helper takes it from the caller. Provider.get runs on every
 * injection, so whether instances share one controller depends on how that provider is scoped.
 */
package me.zensazo;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import me.zensazo.di.ZensazoController;

@QualifierMetadata
@DaggerGenerated
public final class Zensazo_MembersInjector implements MembersInjector<Zensazo> {
  public final Provider<ZensazoController> zensazoControllerProvider;

  public Zensazo_MembersInjector(Provider<ZensazoController> zensazoControllerProvider) {
    this.zensazoControllerProvider = zensazoControllerProvider;
  }

  public static MembersInjector<Zensazo> create(
      Provider<ZensazoController> zensazoControllerProvider) {
    return new Zensazo_MembersInjector(zensazoControllerProvider);
  }

  @Override
  public void injectMembers(Zensazo instance) {
    injectZensazoController(instance, zensazoControllerProvider.get());
  }

  @InjectedFieldSignature("me.zensazo.Zensazo.zensazoController")
  public static void injectZensazoController(Zensazo instance,
      ZensazoController zensazoController) {
    // A plain field write with no null check, so the field must be visible to this package.
    instance.zensazoController = zensazoController;
  }
}
