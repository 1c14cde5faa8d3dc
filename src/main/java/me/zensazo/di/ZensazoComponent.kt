/*
 * Defines the singleton Dagger graph that Injector builds, joining messaging, session, logger,
 * coroutine and ZensazoModule bindings. It fills injected fields only on ZensazoManager and
 * Zensazo.
 */
package me.zensazo.di

import dagger.Component
import javax.inject.Singleton
import me.zensazo.Zensazo
import me.zensazo.internal.ZensazoManager
import me.zensazo.logger.di.ZensazoLoggerModule
import me.zensazo.mesh.di.MessagingModule
import me.zensazo.session.di.SessionModule

@Singleton
@Component(
    modules = [
        MessagingModule::class,
        ZensazoModule::class,
        SessionModule::class,
        ZensazoLoggerModule::class,
        CoroutinesDispatchersModule::class,
        CoroutinesScopesModule::class
    ]
)
interface ZensazoComponent {
    fun inject(zensazoManager: ZensazoManager)
    fun inject(zensazo: Zensazo)
}
