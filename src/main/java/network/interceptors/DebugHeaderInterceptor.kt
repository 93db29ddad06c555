package network.interceptors

import app.http.TraceParentProvider
import debugconfig.EventLogger
import http.Request2
import interceptor.RequestInterceptor

internal class DebugHeaderInterceptor(
    private val debugManager: rt.a_2<EventLogger>
) : RequestInterceptor {
    override suspend fun intercept(request: Request2): Request2 {
        // The trace-parent header is always set, overwriting any value already present under that
        // name.
        return request.copy(
            headers = request.headers.toMutableMap().apply {
                put(
                    TraceParentProvider.headerName,
                    TraceParentProvider.buildTraceParent(debugManager.get())
                )
            }
        )
    }
}
