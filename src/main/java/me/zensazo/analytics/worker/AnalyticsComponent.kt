package me.zensazo.analytics.worker

import dagger.Component

import javax.inject.Singleton

/**
 * A singleton lives only as long as one built component, which is dropped after each run.
 */
@Singleton
@Component(modules = [AnalyticsModule::class])
internal interface AnalyticsComponent {

    /** for field injection in analytics background task (Work Manager) */
    fun inject(worker: AnalyticsBackgroundTask)
}
