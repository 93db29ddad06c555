/*
 * An OkHttp interceptor that rewrites a request only when its trace header is absent or blank. The
 * new value is built from the EventLogger, which is supplied through a Provider.
 */
package app.network

import app.http.TraceParentProvider
import debugconfig.EventLogger
import javax.inject.Provider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the trace header to requests that don't already carry a non-blank one.
 */
class DebugHeaderInterceptor(
    private val debugManager: Provider<EventLogger>,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        val existingValue = originalRequest.header(TraceParentProvider.getHeaderName())

        // The logger is fetched from the Provider only inside this branch, so requests that
        // already carry a value never touch it.
        if (existingValue.isNullOrBlank()) {
            // Clearing a blank header first leaves a single value, since addHeader appends rather
            // than replaces.
            requestBuilder.removeHeader(TraceParentProvider.getHeaderName())
            // If building the value or adding it throws, the failure is swallowed and the request
            // is sent without the header.
            runCatching {
                requestBuilder.addHeader(
                    TraceParentProvider.getHeaderName(),
                    TraceParentProvider.buildTraceParent(debugManager.get())
                )
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
