/*
 * Holds at most one SessionComponent. init builds it with a fresh TransportModule only when none
 * exists, and cleanInjector drops both so that the next init builds them again.
 */
package me.zensazo.session.di

import me.zensazo.transport.di.TransportModule

object SessionManagerInjector {

    private var transportModule: TransportModule? = null
    var component: SessionComponent? = null
        private set

    internal fun init() {
        if (component == null) {
            transportModule = TransportModule()
            val builder = DaggerSessionComponent.builder()
            component = builder.transportModule(transportModule!!).build()
        }
    }

    internal fun cleanInjector() {
        transportModule = null
        component = null
    }
}
