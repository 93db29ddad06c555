/*
 * Rewrites the scheme of ping requests to https unless the debug option for pinging dev hosts is
 * on. URLs that fail to parse, or that lack a scheme or host, fall through unchanged, as do other
 * paths, because each non-match yields null and the elvis returns the original request.
 */
package network.interceptors

import dagger.Lazy

import app.api3.ApiEndpoint
import debugconfig.DebugOption
import debugconfig.EventLogger
import http.Request2
import interceptor.RequestInterceptor
import java.net.URI

internal class HttpsSchemeInterceptor(
    private val debugManager: Lazy<EventLogger>
) : RequestInterceptor {
    override suspend fun intercept(request: Request2): Request2 {
        return runCatching { URI(request.url) }.getOrNull()?.let { uri ->
            if (uri.scheme != null && debugManager.get().readOption(DebugOption.IsPingForDevHostsEnabledOption) != true) {
                if (!uri.host.isNullOrBlank()) {
                    // For example, /a/b splits into a and b, and only the first segment is
                    // compared with the Ping action.
                    val paths = uri.path?.removePrefix("/")?.split("/")
                    if (ApiEndpoint.Ping.action == paths?.firstOrNull()) {
                        request.copy(url = request.url.replace(uri.scheme, "https"))
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } ?: request
    }
}
