/*
 * Sends one HTTP request over HttpURLConnection on the IO dispatcher and returns its status, body
 * and headers as a NativeHttpResponse. get passes to request with no body. request writes an
 * optional UTF-8 body, reads either the success stream or the error stream, and disconnects in the
 * finally block even when a step throws.
 */
package tc

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import transport.NativeHttpResponse

/**
 * The platform's own HTTP stack (HttpURLConnection), used where OkHttp fails and a request allows
 * the fallback, and by the network diagnostics.
 */
class NativeHttpClient(
    private val timeoutMillis: Int = 30_000
) {
    suspend fun get(url: String, headers: Map<String, String>): NativeHttpResponse =
        request(url, "GET", null, headers)

    suspend fun request(
        url: String,
        method: String,
        data: String?,
        headers: Map<String, String>
    ): NativeHttpResponse = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = timeoutMillis
            connection.readTimeout = timeoutMillis
            headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (data != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(data.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            // A status of 400 or more is read from errorStream, which can be null when there is no
            // body; the read below then falls back to an empty string.
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            // HttpURLConnection reports the status line under a null key, so that key is dropped.
            // A header with several values keeps only its first one.
            val responseHeaders = connection.headerFields
                .filterKeys { it != null }
                .mapValues { it.value.firstOrNull() ?: "" }
            NativeHttpResponse(code, body, responseHeaders)
        } finally {
            connection.disconnect()
        }
    }
}
