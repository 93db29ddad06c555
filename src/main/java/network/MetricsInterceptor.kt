/*
 * OkHttp interceptor that records each call in the shared MetricsRegistry: URL, method, request
 * body size, response code, content type and response body size. A record is started before the
 * request goes out and finished after the response fields are set. A failure while reading the
 * response is logged, and the response is still returned.
 */
package network

import app.logging3.logSevereError
import metrics.MetricsRegistry
import okhttp3.Interceptor
import okhttp3.Response

class MetricsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // If the registry cannot start a record, metrics is null and every metrics call below is
        // skipped.
        val metrics = runCatching {
            MetricsRegistry.getInstance().startRequest(request.url.toString(), request.method)
        }.getOrNull()

        // A request with no body counts as size 0.
        metrics?.setRequestBodySize(request.body?.contentLength() ?: 0)
        metrics?.markRequestSent()

        val response = chain.proceed(request)
        try {
            metrics?.setResponseCode(response.code)
            response.body?.let { body ->
                val contentType = body.contentType()
                // Unknown length: buffer the whole body to measure it
                val contentLength = body.contentLength().takeIf { it >= 0 } ?: run {
                    val source = body.source()
                    // Requesting Long.MAX_VALUE loads the entire body into the source buffer
                    // without consuming it, so the caller can still read the body afterwards.
                    source.request(Long.MAX_VALUE)
                    source.buffer.size
                }

                metrics?.setResponseContentType(contentType?.toString() ?: "")
                metrics?.setResponseBodySize(contentLength)
            }
        } catch (t: Throwable) {
            logSevereError(this, t)
        } finally {
            // Runs even when reading the response throws, so every started record gets finished.
            metrics?.finish()
        }
        return response
    }
}
