/*
 * Adds a trace-parent header to each request, taking its name and value from TraceParentProvider
 * with the lazily resolved event logger. Any existing header with that name is overwritten.
 */
package network.interceptors

import dagger.Lazy

import app.http.TraceParentProvider
import debugconfig.EventLogger
import http.Request2
import interceptor.RequestInterceptor

internal class DebugHeaderInterceptor(
    private val debugManager: Lazy<EventLogger>
) : RequestInterceptor {
    override suspend fun intercept(request: Request2): Request2 {
        return request.copy(
            headers = request.headers.toMutableMap().apply {
                put(
                    TraceParentProvider.getHeaderName(),
                    TraceParentProvider.buildTraceParent(debugManager.get())
                )
            }
        )
    }
}
