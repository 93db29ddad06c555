/*
 * Holds an update mapper and a metrics client and declares no behavior of its own.
 */
package appupdate

import metrics.MetricsClient

internal class MetricsReporter(
    private val mapper: UpdateMapper,
    private val metricsClient: MetricsClient
)
