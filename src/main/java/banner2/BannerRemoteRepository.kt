/*
 * Sends banner requests as HTTP POSTs. One call fetches banners for a list of action ids and
 * parses the JSON reply, and three calls report a banner event by formatting the banner id into an
 * endpoint path and posting the action. Every call switches to the IO dispatcher, resolves its URL
 * through the host manager and runs through the shared transport. The event calls discard the
 * response.
 */
package banner2

import app.logging3.logSevereError
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import banner.BannerListResponseDto
import banner.GetBannersBodyDto
import http.Request2.Method
import http.Request2
import http.Transport
import dagger.Lazy
import json.JsonHelper
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerRemoteRepository(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) :
        BannerTracker {
    /**
     * The dagger Lazy is only resolved on the first request rather than at construction, and
     * Kotlin's lazy then caches the instance with synchronized initialization.
     */
    private val apiClient: Transport by lazy(initializer = { apiClientLazy.get() })
    private val hostManager: HostsManager by lazy(initializer = { hostManagerLazy.get() })

    override suspend fun fetchBannerResult(ids: List<String>): BannerListResponseDto? {
        return withContext(Dispatchers.IO) {
            // The outer runCatching wraps only the body read and parsing, so an exception thrown
            // by execute itself is not caught and reaches the caller.
            return@withContext apiClient.execute(
                request = Request2(
                    method = Method.Post,
                    url = hostManager.getActualHost(ApiEndpoint.BannersGet.action).orEmpty(),
                    body = GetBannersBodyDto(contexts = ids.map { GetBannersBodyDto.GetBannersBodyActionDto(action = it) }),
                )
            ).runCatching {
                val json = body
                // A body that cannot be parsed is logged and yields null
                runCatching {
                    // The anonymous TypeToken subclass hands Gson the full target type for
                    // deserialization.
                    JsonHelper.gson.fromJson<BannerListResponseDto>(json, object : TypeToken<BannerListResponseDto>() {}.type)
                }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
            }.getOrNull()
        }
    }

    /**
     * The banner id is substituted into the endpoint template with String.format before the host
     * manager builds the full URL.
     */
    override suspend fun recordViewAsync(bannerId: Long, action: String) {
        withContext(Dispatchers.IO) {
            apiClient.execute(
                request = Request2(
                    method = Method.Post,
                    url = hostManager.getActualHost(
                        ApiEndpoint.BannerClicked.action.format(bannerId)
                    ).orEmpty(),
                    body = prepareActionBody(action),
                )
            )
        }
    }

    override suspend fun recordClickAsync(bannerId: Long, action: String) {
        withContext(Dispatchers.IO) {
            apiClient.execute(
                request = Request2(
                    method = Method.Post,
                    url = hostManager.getActualHost(ApiEndpoint.BannerClosed.action.format(bannerId)).orEmpty(),
                    body = prepareActionBody(action),
                )
            )
        }
    }

    override suspend fun recordDismissAsync(bannerId: Long, action: String) {
        withContext(Dispatchers.IO) {
            apiClient.execute(
                request = Request2(
                    method = Method.Post,
                    url = hostManager.getActualHost(ApiEndpoint.BannerShown.action.format(bannerId)).orEmpty(),
                    body = prepareActionBody(action),
                )
            )
        }
    }

    /**
     * Action "x" becomes the nested map {context: {action: x}}, shared by all three event calls.
     */
    private fun prepareActionBody(action: String) = mapOf(
        "context" to mapOf("action" to action)
    )
}
