package me.zensazo.di

import android.content.Context

object Injector {

    private var component: ZensazoComponent? = null
    private var module: ZensazoModule? = null

    /**
     * Repeated calls keep the first context and component. Call releaseZensazoComponent first to
     * rebuild with another context.
     */
    internal fun init(context: Context) {
        if (component == null) {
            // build the module and component only if absent
            module = ZensazoModule(context)

            component = DaggerZensazoComponent
                .builder()
                .zensazoModule(module)
                .build()
        }
    }

    internal fun getZensazoComponent(): ZensazoComponent? = component

    internal fun releaseZensazoComponent() {
        // Afterwards getZensazoComponent returns null until init runs again.
        component = null
        module = null
    }
}
