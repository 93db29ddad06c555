/*
 * Sends analytics start requests and event batches over HTTP, building each URL from the host
 * repository and the current config snapshot. Both methods build a request with a JSON body and an
 * optional X-Payload header from PayloadGenerator, then execute it synchronously on the lazily
 * provided OkHttpClient. initAnalytics tries up to four times and parses the reply into
 * InitAnalyticsResponseDto. sendEvents tries once and reports success as a Boolean. Errors are
 * logged and turned into null or false, and initAnalytics rethrows coroutine cancellation.
 */
package api

import analytics.ConfigRepository
import analytics.HostRepository
import analytics.crypto.PayloadGenerator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.analytics.data.models.dto.BatchDto
import com.priravik.analytics.data.models.dto.InitAnalyticsBodyDto
import com.priravik.analytics.data.models.dto.InitAnalyticsResponseDto
import com.priravik.analytics.data.models.dto.MetaInfoDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import timber.log.Timber

/**
 * The client is wrapped in dagger.Lazy, so it is only obtained when a request actually executes.
 */
internal class PriravikAnalyticsApi(
    private val okHttpClient: dagger.Lazy<OkHttpClient>,
    private val hostRepository: HostRepository,
    private val configRepository: ConfigRepository,
) {
    /**
     * Returns null when the whole block throws or the body cannot be parsed; after all attempts
     * fail, the empty body string makes Gson return null.
     */
    suspend fun initAnalytics(pseudoUuid: String?, pseudoSessionId: String?): InitAnalyticsResponseDto? =
        runCatching {
            // String concatenation turns any null config field into the literal text "null" inside
            // the URL, so a missing jsonSchemeVersion yields "/vnull".
            val config = configRepository.getConfig().value

            // The same host is also sent in the body as appStartInfo.analyticsUrl.
            val host = hostRepository.get()
            // [host] + "api/public/v" + [jsonSchemeVersion] + "/send_events/" + [appName] + "/start" + query
            val url =
                hostRepository.get() +
                    "api/" +
                    "public" +
                    "/v" + config?.analyticsTransferConfig?.jsonSchemeVersion +
                    "/send_events/" + config?.appName + "/start" +
                    "?userPseudoId=" + pseudoUuid +
                    "&deviceSessionId=" + pseudoSessionId

            val meta = MetaInfoDto(
                null,
                config?.udid,
                pseudoUuid,
            )

            val requestBody =
                InitAnalyticsBodyDto(
                    meta = meta,
                    appStartInfo = config?.appStartInfo?.toDto()?.copy(analyticsUrl = host),
                )

            val response = runCatching {
                val request = Request.Builder()
                    .url(url)
                // Generator exceptions are swallowed, and a blank result is ignored, so the
                // request is still sent, just without the X-Payload header.
                val cryptoPayloadData = configRepository.getConfig().value?.cryptoPayloadData
                runCatching {
                    PayloadGenerator.generate(
                        src = cryptoPayloadData?.psk,
                        clientId = cryptoPayloadData?.clientId,
                    )
                }.getOrNull()?.takeIf { it.isNotBlank() }?.let { cryptoPayLoad ->
                    request
                        .header("X-Payload", cryptoPayLoad)
                }
                // If serialization fails, an empty JSON-typed body is posted instead, so the
                // request is always a POST.
                runCatching { Gson().toJson(requestBody) }
                    .getOrNull()
                    .let {
                        request.post(
                            it?.toRequestBody("application/json".toMediaTypeOrNull())
                                ?: "".toRequestBody("application/json".toMediaTypeOrNull()),
                        )
                    }
                // Up to four attempts, waiting after every unsuccessful one
                var response: Response? = null
                // Indices 0..3 give four attempts. A failed attempt waits 5000 ms even when it is
                // the last, so the worst case is four calls plus 20 seconds of waiting.
                for (i in 0..3) {
                    // Closes the previous unsuccessful response before it is replaced, releasing
                    // its connection; the final response stays open so its body can be read below.
                    response?.close()
                    response = runCatching { okHttpClient.get().newCall(request.build()).execute() }
                        .onFailure { t ->
                            Timber.tag("PriravikAnalytics").e(t)
                        }
                        .getOrNull()

                    if (response == null || !response.isSuccessful) {
                        Timber.tag("PriravikAnalytics").i("Retry request: [code: ${response?.code}]")
                        delay(5000)
                    } else {
                        break
                    }
                }
                response
            }.onFailure {
                // Cancellation, for example during delay, is rethrown so the coroutine stops
                // instead of being logged and mapped to null.
                if (it is CancellationException) throw it
                Timber.e(it)
            }.getOrNull()

            // The body of the last response is read even when it was unsuccessful, and Gson then
            // attempts to parse it.
            val responseBody = response?.body?.string() ?: ""
            runCatching {
                Gson().fromJson<InitAnalyticsResponseDto>(
                    responseBody,
                    object : TypeToken<InitAnalyticsResponseDto>() {}.type,
                )
            }.getOrNull()
        }.onFailure {
            if (it is CancellationException) throw it
            Timber.e(it)
        }.getOrNull()

    /**
     * Returns true only when the single HTTP call gets a 2xx status; every exception or missing
     * response gives false.
     */
    suspend fun sendEvents(pseudoSessionId: String, batch: BatchDto?): Boolean =
        runCatching {
            val config = configRepository.getConfig().value

            // [host] + "api/public/v" + [jsonSchemeVersion] + "/send_events/" + [appName] + query
            val url =
                hostRepository.get() + "api/" + "public" +
                    "/v" + config?.analyticsTransferConfig?.jsonSchemeVersion +
                    "/send_events/" + config?.appName +
                    "?userPseudoId=" + batch?.meta?.pseudoId +
                    "&deviceSessionId=" + pseudoSessionId +
                    "&sessionId=" + batch?.meta?.sessionId +
                    "&batchSize=" + (batch?.events?.size ?: 0)

            val response = runCatching {
                val request = Request.Builder()
                    .url(url)
                val cryptoPayloadData = configRepository.getConfig().value?.cryptoPayloadData
                runCatching {
                    PayloadGenerator.generate(
                        src = cryptoPayloadData?.psk,
                        clientId = cryptoPayloadData?.clientId,
                    )
                }.getOrNull()?.takeIf { it.isNotBlank() }?.let { cryptoPayLoad ->
                    request
                        .header("X-Payload", cryptoPayLoad)
                }
                // With a null batch no body is attached, so the builder keeps its default GET, and
                // the URL carries batchSize=0 and "null" ids.
                batch?.let {
                    runCatching { Gson().toJson(batch) }
                        .getOrNull()
                        .let {
                            request.post(
                                it?.toRequestBody("application/json".toMediaTypeOrNull())
                                    ?: "".toRequestBody("application/json".toMediaTypeOrNull()),
                            )
                        }
                }

                val response: Response? = runCatching { okHttpClient.get().newCall(request.build()).execute() }
                    .onFailure { t ->
                        Timber.tag("PriravikAnalytics").e(t)
                    }
                    .getOrNull()

                // A failure waits 5000 ms before returning, which delays the false result but does
                // not retry.
                if (response == null || !response.isSuccessful) {
                    Timber.tag("PriravikAnalytics").i("Retry request: [code: ${response?.code}]")
                    delay(5000)
                }
                response
            }.onFailure {
                // Unlike initAnalytics, this handler does not rethrow CancellationException.
                Timber.e(it)
            }.getOrNull()

            Timber.tag("PriravikAnalytics").i("Response: [code: ${response?.code}]")
            // Only the status code is used, so the response is closed without reading its body.
            response?.close()

            response?.isSuccessful ?: false
        }.onFailure {
            Timber.e(it)
        }.getOrDefault(false)
}
