/*
 * Sends price calculations as POST requests through the transport and parses the JSON answer with
 * Gson. The three fetches differ only in endpoint, action path and result type, and all go through
 * post, which runs on the IO dispatcher. An unreadable answer becomes an empty list or an empty
 * CalculateResponseDto.
 */
package calculate

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.item.TripRepository
import app.logging3.logSevereError
import calculation.dto.CalculatePricesResponseDto
import calculation.dto.CalculateResponseDto
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Request2.Method
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dagger.Lazy

/**
 * The price calculation on the server: the order's parameters go as the body; the answer is the
 * order's price, or the prices by tariff or by carrier.
 */
class CalculateRemoteRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : TripRepository {

    /**
     * Both are taken from their dagger.Lazy on first use, not at construction.
     */
    private val apiClient: Transport by lazy { apiClientLazy.get() }
    private val hostManager: HostsManager by lazy { hostManagerLazy.get() }

    override suspend fun fetchTrips(params: Map<String, Any?>): List<CalculatePricesResponseDto?> =
        post(ApiEndpoint.CalculatePrices, ApiEndpoint.CalculatePrices.action, params) ?: emptyList()

    override suspend fun fetchActiveTrips(params: Map<String, Any?>): List<CalculatePricesResponseDto?> =
        post(ApiEndpoint.CalculateCarriers, ApiEndpoint.CalculateCarriers.action, params) ?: emptyList()

    /**
     * format fills the action's placeholder with tripId, so a pattern "X/%s" with tripId 42 gives
     * "X/42".
     */
    override suspend fun fetchTripDetails(tripId: Long, params: Map<String, Any?>): CalculateResponseDto =
        post(ApiEndpoint.Calculate, ApiEndpoint.Calculate.action.format(tripId), params) ?: CalculateResponseDto()

    private suspend inline fun <reified T> post(endpoint: ApiEndpoint, action: String, params: Map<String, Any?>): T? =
        withContext(Dispatchers.IO) {
            val response = apiClient.execute(
                request = Request2(
                    method = Method.Post,
                    url = hostManager.getActualHost(action).orEmpty(),
                    body = params,
                    properties = endpoint.properties
                )
            )
            // An unreadable answer is logged and gives null.
            JsonHelper.runCatching {
                // The reified T lets the anonymous TypeToken capture the full generic type, such
                // as List<CalculatePricesResponseDto?>, so Gson builds elements of that class.
                gson.fromJson<T>(response.body, object : TypeToken<T>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }
}
