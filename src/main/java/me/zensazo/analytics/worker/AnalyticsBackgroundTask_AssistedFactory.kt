package me.zensazo.analytics.worker

import androidx.hilt.work.WorkerAssistedFactory
import dagger.assisted.AssistedFactory

/** The Hilt path's factory of the worker. */
@AssistedFactory
interface AnalyticsBackgroundTask_AssistedFactory : WorkerAssistedFactory<AnalyticsBackgroundTask>
