/*
 * Runs a Request2 through a Transport pipeline. Request interceptors rewrite the request, then
 * getResponse sends it through either the Ktor HttpClient path or the native client path,
 * depending on request properties. Response interceptors then post-process the result and may
 * re-issue requests through getResponse. Unsuccessful responses are retried after a pause while
 * retries remain, and the response that is kept is emitted to the ResponseStore. Providers are
 * resolved on every call, but each interceptor list is sorted only once, when it is first used.
 */
package httpclient

import app.logging3.logFineTagged
import app.logging3.logSevereError
import http.Request2
import http.Response2
import http.Transport
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpStatement
import java.util.concurrent.CancellationException
import json.JsonHelper
import kotlinx.coroutines.delay
import javax.inject.Provider
import tc.NativeHttpClient

class ApiClientImpl(
    private val httpClientProvider: Provider<HttpClient>,
    private val nativeHttpClientProvider: Provider<NativeHttpClient>,
    private val responseTrackerProvider: Provider<ResponseStore>,
    requestInterceptorsProvider: Provider<Set<@JvmSuppressWildcards RequestInterceptor>>,
    responseInterceptorsProvider: Provider<Set<@JvmSuppressWildcards ResponseInterceptor>>
) : Transport {
    /**
     * Sorted on first access with RequestInterceptorComparator, so the highest priority runs
     * first, and the class names in that order are logged.
     */
    private val requestInterceptors: List<RequestInterceptor> by lazy {
        requestInterceptorsProvider.get().sortedWith(RequestInterceptorComparator()).also {
            logFineTagged("ApiClient", "RequestInterceptor: " + it.joinToString { interceptor ->
                interceptor.javaClass.simpleName
            })
        }
    }

    /**
     * Built the same lazy, sorted and logged way as the request interceptor list.
     */
    private val responseInterceptors: List<ResponseInterceptor> by lazy {
        responseInterceptorsProvider.get().sortedWith(ResponseInterceptorComparator()).also {
            logFineTagged("ApiClient", "ResponseInterceptor: " + it.joinToString { interceptor ->
                interceptor.javaClass.simpleName
            })
        }
    }

    private suspend fun getResponse(request: Request2): Response2 {
        // A matching "ForceHttpClient" value pins the request to one client with no fallback, so
        // "valueNative" skips the Ktor path entirely; any other value or no value takes the else
        // branch.
        val forceInfo = request.properties["ForceHttpClient"]
        return when {
            forceInfo == "valueOkHttp" -> getResponseViaOkHttp(request)
            forceInfo == "valueNative" -> getResponseViaNative(request)
            else -> {
                // fall back to the native client when OkHttp fails and the request allows it
                val response = getResponseViaOkHttp(request)
                val useNetworkClientInfo = request.properties.containsKey("NativeNetworkClient")
                // Only the presence of the key matters. If the first response is unsuccessful and
                // "NativeNetworkClient" is present, the native result replaces it, even when that
                // result is also unsuccessful.
                if (!response.isSuccessful && useNetworkClientInfo) {
                    getResponseViaNative(request)
                } else {
                    response
                }
            }
        }
    }

    private suspend fun getResponseViaNative(request: Request2): Response2 {
        // GET sends only the URL and headers. Other methods send the body serialized by
        // JsonHelper, and because the right-hand map of + wins, the three JSON headers override
        // any caller headers with the same names.
        return if (request.method is Request2.Method.Get) {
            nativeHttpClientProvider.get().get(
                url = request.toUrlString(),
                headers = request.headers
            ).toApiResponse(request)
        } else {
            nativeHttpClientProvider.get().request(
                url = request.toUrlString(),
                method = request.method.value,
                data = JsonHelper.toJson(request.body),
                headers = request.headers + mapOf(
                    "Content-Type" to "application/json; charset=utf-8",
                    "Accept" to "application/json",
                    "Charset" to "utf-8"
                )
            ).toApiResponse(request)
        }
    }

    private suspend fun getResponseViaOkHttp(request: Request2): Response2 {
        val httpClient = httpClientProvider.get()

        val httpRequest = request.toHttpRequest()
        // The statement is executed immediately, and the result is converted back using the
        // original Request2.
        val httpStatement = HttpStatement(httpRequest, httpClient)
        val httpResponse = httpStatement.execute()
        return httpResponse.toResponse(request)
    }

    override suspend fun execute(rawRequest: Request2, retries: Int): Response2 {
        // Only unsuccessful responses trigger a retry. A thrown error is logged and the caller
        // gets Response2.defaultResponse() with no retry, while cancellation is rethrown so the coroutine
        // still stops.
        return runCatching {
            // pre
            val request = requestInterceptors.fold(rawRequest) { acc, interceptor ->
                interceptor.intercept(acc) ?: acc
            }

            // request
            val response = getResponse(request)

            // post
            responseInterceptors.fold(response) { acc, interceptor ->
                interceptor.intercept(acc, ::getResponse) ?: acc
            }.also { response ->
                if (!response.isSuccessful && retries > 0) {
                    delay(1000) // 1s delay
                    // This return leaves execute itself and restarts from rawRequest, so request
                    // interceptors run again and only the last attempt is emitted. For example,
                    // retries = 2 with constant failures gives three attempts and about two
                    // seconds of delay.
                    return execute(rawRequest, retries - 1)
                } else {
                    responseTrackerProvider.get().emitResponse(response)
                }
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            // Any other error is only logged, and getOrDefault then supplies the default response.
            logSevereError(error)
        }.getOrDefault(Response2.defaultResponse())
    }

    private class RequestInterceptorComparator : Comparator<RequestInterceptor> {
        /**
         * Swapping the arguments reverses the natural order, so priorities 1, 5, 3 sort as 5, 3,
         * 1.
         */
        override fun compare(first: RequestInterceptor, second: RequestInterceptor): Int {
            // higher priority first
            return compareValues(second.priority, first.priority)
        }
    }

    private class ResponseInterceptorComparator : Comparator<ResponseInterceptor> {
        /**
         * Uses the same swapped comparison as the request comparator, so response interceptors
         * also run from highest to lowest priority.
         */
        override fun compare(first: ResponseInterceptor, second: ResponseInterceptor): Int {
            // higher priority first
            return compareValues(second.priority, first.priority)
        }
    }
}
