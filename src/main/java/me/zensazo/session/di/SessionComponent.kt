/*
 * Declares the singleton-scoped Dagger graph, built from a TransportModule that the caller
 * supplies through the builder.
 */
package me.zensazo.session.di

import dagger.Component
import javax.inject.Singleton
import me.zensazo.transport.di.TransportModule

@Singleton
@Component(modules = [TransportModule::class])
interface SessionComponent {

    @Component.Builder
    interface Builder {
        fun transportModule(transportModule: TransportModule): Builder

        fun build(): SessionComponent
    }
}
