/*
 * Supplies the TransactionManager from TransactionModule's provider method. Each get() calls that
 * method again; the Singleton scope named in the metadata is applied by the component, not by this
 * factory.
 */
package me.zensazo.transaction.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import me.zensazo.transaction.TransactionManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class TransactionModule_ProvideTransactionManager$transaction_releaseFactory implements Factory<TransactionManager> {
  public final TransactionModule module;

  public TransactionModule_ProvideTransactionManager$transaction_releaseFactory(TransactionModule module) {
    this.module = module;
  }

  @Override
  public TransactionManager get() {
    return provideTransactionManager$transaction_release(module);
  }

  public static TransactionModule_ProvideTransactionManager$transaction_releaseFactory create(
      TransactionModule module) {
    return new TransactionModule_ProvideTransactionManager$transaction_releaseFactory(module);
  }

  /**
   * It is static so the component can call the provider on a module instance without building a
   * factory.
   */
  public static TransactionManager provideTransactionManager$transaction_release(TransactionModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the provider method returns null,
    // because the binding is not nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideTransactionManager$zensazo_release());
  }
}
