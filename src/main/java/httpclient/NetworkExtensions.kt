/*
 * Converts between the program's Request2/Response2 types and Ktor's request and response types,
 * plus a native response type. A Request2 becomes either a URL string or an HttpRequestBuilder
 * with method, parameters, headers and body filled in. Responses from either transport are turned
 * into Response2 with the originating request attached.
 */
package httpclient

import android.net.Uri
import http.MultiPartFormBody
import http.Request2
import http.Response2
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.buildHeaders
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.headersOf
import io.ktor.http.content.PartData
import io.ktor.util.toMap
import io.ktor.utils.io.core.ByteReadPacket
import transport.NativeHttpResponse
import java.util.concurrent.TimeUnit

/**
 * Appends each query parameter with key and value percent-encoded by Uri.encode; for example url
 * "/search" with {"q": "a b"} gives "/search?q=a%20b", and an empty map leaves the url unchanged.
 */
fun Request2.toUrlString(): String {
    val queryString = if (queryParams.isNotEmpty()) {
        queryParams.entries.joinToString(prefix = "?", separator = "&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
    } else {
        ""
    }
    return "$url$queryString"
}

/**
 * Returns an unexecuted builder, so the caller still has to send it through a Ktor client.
 */
fun Request2.toHttpRequest(): HttpRequestBuilder {
    return HttpRequestBuilder().apply {
        method = when (this@toHttpRequest.method) {
            is Request2.Method.Get -> HttpMethod.Get
            is Request2.Method.Post -> HttpMethod.Post
            is Request2.Method.Put -> HttpMethod.Put
            is Request2.Method.Patch -> HttpMethod.Patch
            is Request2.Method.Delete -> HttpMethod.Delete
        }
        
        url(this@toHttpRequest.url)
        
        // Add query parameters
        this@toHttpRequest.queryParams.forEach { (key, value) ->
            parameter(key, value)
        }
        
        // Add headers
        this@toHttpRequest.headers.forEach { (key, value) ->
            header(key, value)
        }
        
        // Add Content-Type if not present and not a GET request
        if (this@toHttpRequest.method != Request2.Method.Get && 
            !this@toHttpRequest.headers.containsKey("Content-Type")) {
            // The default applies to every non-GET method without its own Content-Type entry,
            // Delete included.
            header("Content-Type", "application/json; charset=utf-8")
        }
        
        // Add body if present
        this@toHttpRequest.body?.let { requestBody ->
            when (requestBody) {
                is MultiPartFormBody -> {
                    // Multipart uploads get a one-minute (60000 ms) request and socket timeout
                    // instead of the client defaults.
                    timeout {
                        requestTimeoutMillis = TimeUnit.MINUTES.toMillis(1)
                        socketTimeoutMillis = TimeUnit.MINUTES.toMillis(1)
                    }
                    
                    // Parts keep their input order; text fields carry only a field name, while
                    // byte arrays also carry a filename and content type.
                    val data = requestBody.data.map { formData ->
                        when (formData) {
                            is MultiPartFormBody.FormData.StringData -> {
                                PartData.FormItem(
                                    formData.value,
                                    {},
                                    headersOf(HttpHeaders.ContentDisposition, "form-data; name=\"${formData.formFieldName}\"")
                                )
                            }
                            is MultiPartFormBody.FormData.ByteArrayData -> {
                                // The provider wraps the same byte array in a new packet on each
                                // call, and dispose has nothing to release.
                                PartData.FileItem(
                                    provider = { ByteReadPacket(formData.value) },
                                    dispose = { },
                                    partHeaders = buildHeaders {
                                        append(HttpHeaders.ContentDisposition, "form-data; name=\"${formData.formFieldName}\"; filename=\"${formData.filename}\"")
                                        append(HttpHeaders.ContentType, formData.contentType)
                                    }
                                )
                            }
                        }
                    }.toList()
                    
                    setBody(MultiPartFormDataContent(data))
                }
                else -> {
                    // Any other body goes to Ktor as is, so how it is serialized depends on the
                    // client's installed content handling.
                    setBody(requestBody)
                }
            }
        }
    }
}

/**
 * Copies the native response fields unchanged and attaches the request that produced it.
 */
fun NativeHttpResponse.toApiResponse(request: Request2): Response2 {
    return Response2(
        code = this.code,
        body = this.body,
        request = request,
        headers = this.headers
    )
}
/**
 * A failed body read gives "" instead of throwing; each header keeps only its first value, and
 * entries with a blank name or value are dropped.
 */
suspend fun HttpResponse.toResponse(request: Request2): Response2 {
    return Response2(
        code = status.value,
        body = try { bodyAsText() } catch (_: Throwable) { "" },
        request = request,
        headers = headers.toMap()
            .mapValues { it.value.firstOrNull() ?: "" }
            .filterNot { it.key.isNullOrBlank() || it.value.isNullOrBlank() }
    )
}
