/*
 * Times each call that passes through the OkHttp chain and sends analytics events about it.
 * Metrics go out only for paths matching a configured prefix list. An error event goes out for
 * status 400 and above, but only when a boolean system parameter allows it. A thrown exception
 * also produces an error event and a failed-request event, and is then rethrown. Both
 * configuration values are lazy, so they are read on first use and kept for the interceptor's
 * lifetime.
 */
package app.network2

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context
import app.applinks.AppUtils
import app.settings2.BooleanParameters
import app.settings2.ListParameters
import buildconfig.BuildConfiguration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.tools.DeviceInfo
import connectivity.ConnectivityObserver
import json.JsonUtils
import okhttp3.Interceptor
import okhttp3.Response

class RequestLoggingInterceptor(
    private val context: Context,
    private val getObjectSystemParameterUseCase: ListParameters,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
    private val connectivityObserver: ConnectivityObserver,
    private val analytics: EventHandler,
    private val buildConfiguration: BuildConfiguration
) : Interceptor {

    companion object {
        private const val API_URL_MARKER = "Services/Public.svc/"
    }

    /**
     * Any failure, such as a missing parameter or bad JSON, gives an empty list and so no
     * RequestInfo events. Nulls and empty strings are dropped because an empty prefix would match
     * every path.
     */
    private val timeTrackApiNames by lazy {
        val gson = Gson()
        runCatching {
            val raw = getObjectSystemParameterUseCase.getParameter("apiNamesForTimeTrack")
            gson.fromJson<List<String>>(JsonUtils.parse(raw), StringListTypeToken().type)
        }
            .getOrNull()
            ?.filterNotNull()
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
    }

    /**
     * Read once, so later changes to the parameter do not take effect for this instance.
     */
    private val networkErrorAnalyticsEnabled by lazy {
        getBooleanSystemParameterUseCase.getBoolean("enableAnalyticsForNetworkErrors", false)
    }

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            // System.nanoTime is monotonic, so the duration cannot be distorted by wall-clock
            // changes; it covers only the time spent in chain.proceed.
            val startTime = System.nanoTime()
            val response = chain.proceed(request)
            // For example, 250_000_000 ns becomes 250 ms through integer division.
            val timeMillis = (System.nanoTime() - startTime) / 1_000_000

            logRequestMetrics(
                path = request.url.encodedPath,
                method = request.method,
                timeMillis = timeMillis,
                responseCode = response.code,
                contentLength = response.headers["Content-Length"]?.toLongOrNull() ?: 0L
            )

            // A 4xx or 5xx response can produce both a RequestInfo event and a request_error
            // event.
            if (response.code >= 400) {
                logErrorEvent(request.url.encodedPath, timeMillis, response.code)
            }

            response
        } catch (e: Throwable) {
            // When no response exists, time and status are sent as 0, which separates these events
            // from HTTP errors. The exception is rethrown so the caller still sees the failure.
            logErrorEvent(request.url.encodedPath, 0, 0)
            logFailedRequest(request.url.encodedPath, e)
            throw e
        }
    }

    private fun logErrorEvent(path: String, timeMillis: Long, responseCode: Int) {
        if (!networkErrorAnalyticsEnabled) return

        analytics.onEvent(
            AnalyticsEvent2(
                "request_error",
                mapOf(
                    "sourceCode" to buildConfiguration.source,
                    "url" to path,
                    "time" to timeMillis.toString(),
                    "statusCode" to responseCode.toString(),
                    "versionCode" to buildConfiguration.versionCode().toString(),
                    "versionName" to buildConfiguration.version
                )
            )
        )
    }

    @Suppress("TooGenericExceptionCaught")
    private fun logFailedRequest(path: String, error: Throwable) = runCatching {
        analytics.onEvent(
            AnalyticsEvent2(
                "sFailedRequest",
                mapOf(
                    "st_net" to if (connectivityObserver.getConnectionState()) "1" else "0",
                    "error" to error::class.java.simpleName,
                    "mnc" to DeviceInfo.getMNC(context).toString(),
                    "method" to normalizePath(path),
                    "screen" to AppUtils.getTopActivityName(context)
                )
            )
        )
    }

    @Suppress("TooGenericExceptionCaught")
    private fun logRequestMetrics(
        path: String,
        method: String,
        timeMillis: Long,
        responseCode: Int,
        contentLength: Long
    ) = runCatching {
        val normalizedPath = normalizePath(path)

        // The prefix match ignores case: "/x/Services/Public.svc/GetRoute/1" normalizes to
        // "GetRoute/1", which matches a configured "getroute".
        if (timeTrackApiNames.any { normalizedPath.startsWith(it, ignoreCase = true) }) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "RequestInfo",
                    mapOf(
                        "name" to normalizedPath,
                        "method" to method,
                        "time" to timeMillis.toString(),
                        "code" to responseCode.toString(),
                        "cLength" to contentLength.toString()
                    )
                )
            )
        }
    }

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    private fun normalizePath(path: String): String {
        return try {
            // Keeps the text after the first marker; a path without the marker is returned
            // unchanged.
            val index = path.indexOf(API_URL_MARKER)
            if (index >= 0) path.substring(index + API_URL_MARKER.length) else path
        } catch (e: Throwable) {
            path
        }
    }

    /**
     * Subclassing keeps the generic type List<String> available at runtime so Gson can deserialize
     * into it.
     */
    private class StringListTypeToken : TypeToken<List<String>>()
}
