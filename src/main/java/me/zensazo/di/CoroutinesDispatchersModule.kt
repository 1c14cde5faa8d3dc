/*
 * Binds the four kotlinx dispatchers to qualifier annotations in the singleton component.
 * Consumers ask for a dispatcher by qualifier instead of naming Dispatchers directly, and
 * CoroutinesScopesModule builds its scopes from these bindings.
 */
package me.zensazo.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import me.zensazo.commons.annotation.DefaultDispatcher
import me.zensazo.commons.annotation.IoDispatcher
import me.zensazo.commons.annotation.MainDispatcher
import me.zensazo.commons.annotation.MainImmediateDispatcher

/**
 * CoroutinesDispatchersModule Hilt module to provide coroutines dispatchers used on the application.
 */
@Module
@InstallIn(SingletonComponent::class)
object CoroutinesDispatchersModule {

    @DefaultDispatcher
    @Provides
    fun providesDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    @IoDispatcher
    @Provides
    fun providesIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @MainDispatcher
    @Provides
    fun providesMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /**
     * Dispatchers.Main.immediate runs a resumed coroutine in place when it is already on the main
     * thread, rather than posting it again.
     */
    @MainImmediateDispatcher
    @Provides
    fun providesMainImmediateDispatcher(): CoroutineDispatcher =
        Dispatchers.Main.immediate
}
