// Stand-in for the performance-monitoring SDK's HTTP metric API (firebase-perf is served by no
// registry). No monitoring backend is reachable here: each finished request metric is kept in
// memory, the latest ones only, where the SDK would upload it.
package metrics

import java.util.ArrayDeque

class MetricsRegistry private constructor() {

    /** One HTTP request's timings and sizes, from startRequest to finish. */
    class RequestMetric internal constructor(
        private val registry: MetricsRegistry,
        val url: String,
        val method: String
    ) {
        private val startedAt = System.nanoTime()
        var requestBodySize: Long = 0; private set
        var sentAfterMicros: Long = -1; private set
        var responseCode: Int = 0; private set
        var responseContentType: String = ""; private set
        var responseBodySize: Long = -1; private set
        var durationMicros: Long = -1; private set

        fun setRequestBodySize(size: Long) { requestBodySize = size }
        fun markRequestSent() { sentAfterMicros = elapsedMicros() }
        fun setResponseCode(code: Int) { responseCode = code }
        fun setResponseContentType(type: String) { responseContentType = type }
        fun setResponseBodySize(size: Long) { responseBodySize = size }

        /** Closes the metric once; later calls change nothing. */
        fun finish() {
            if (durationMicros >= 0) return
            durationMicros = elapsedMicros()
            registry.record(this)
        }

        private fun elapsedMicros() = (System.nanoTime() - startedAt) / 1000
    }

    private val finished = ArrayDeque<RequestMetric>()

    fun startRequest(url: String, method: String): RequestMetric = RequestMetric(this, url, method)

    /** The finished metrics, oldest first. */
    @Synchronized
    fun finishedRequests(): List<RequestMetric> = finished.toList()

    @Synchronized
    private fun record(metric: RequestMetric) {
        if (finished.size == KEPT) finished.removeFirst()
        finished.addLast(metric)
    }

    companion object {
        private const val KEPT = 200
        private val shared by lazy { MetricsRegistry() }

        @JvmStatic
        fun getInstance(): MetricsRegistry = shared
    }
}
