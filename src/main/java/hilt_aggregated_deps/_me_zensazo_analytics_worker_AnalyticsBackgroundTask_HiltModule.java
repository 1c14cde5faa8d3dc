/*
 * Marks AnalyticsBackgroundTask_HiltModule for Hilt's aggregation step, so its bindings join the
 * SingletonComponent graph.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "me.zensazo.analytics.worker.AnalyticsBackgroundTask_HiltModule"
)
public class _me_zensazo_analytics_worker_AnalyticsBackgroundTask_HiltModule {
}
