/*
 * Holds a lazily built Dagger component for the background worker. init creates it only when none
 * exists, and clearInjector drops it. analyticsComponent returns null before init or after
 * clearing, so callers must handle a missing component.
 */
package me.zensazo.analytics.worker

import android.content.Context

object AnalyticsInjector {

    private var component: AnalyticsComponent? = null
    private var module: AnalyticsModule? = null

    internal fun init(context: Context) {
        if (component == null) {
            val analyticsModule = AnalyticsModule(context).also { module = it }
            DaggerAnalyticsComponent.builder()
                .analyticsModule(analyticsModule)
                .build().also { component = it }
        }
    }

    internal fun clearInjector() {
        module = null
        component = null
    }

    internal fun analyticsComponent(): AnalyticsComponent? = component
}
