/*
 * Provides one TransactionManager for the graph, built with no dependencies and shared by every
 * injection within the component.
 */
package me.zensazo.transaction.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import me.zensazo.transaction.TransactionManager
import me.zensazo.transaction.internal.TransactionManagerImpl

@Module
class TransactionModule {
    @Provides
    @Singleton
    internal fun provideTransactionManager(): TransactionManager = TransactionManagerImpl()
}
