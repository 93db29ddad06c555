/*
 * Makes two trip-cancellation calls that share one pattern: build a Request2 for an endpoint whose
 * path template takes the trip id, run it through Transport on the IO dispatcher, and parse the
 * body into a DTO with JsonHelper's Gson. The penalty lookup sends code as a GET query parameter,
 * while validateCode sends it in a POST body. A failed parse is logged and becomes null.
 */
package app.trip2

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.trip.dto.TripCancelPenaltyResponseDto
import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto
import http.Request2
import http.Request2.Method
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dagger.Lazy
import dravolio.DravoLioRepository

internal class TripCancelPenaltyRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : DravoLioRepository {

    /**
     * Both dependencies are fetched from their Dagger providers only when first used, then reused.
     */
    private val apiClient: Transport by lazy { apiClientLazy.get() }
    private val hostManager: HostsManager by lazy { hostManagerLazy.get() }

    override suspend fun applyCancelAftereffect(tripId: Long, code: String): TripCancelPenaltyResponseDto? {
        // This moves execute and parsing onto Dispatchers.IO, so they do not run on the caller's
        // dispatcher.
        return withContext(Dispatchers.IO) {
            val response = apiClient.execute(
                request = Request2(
                    method = Method.Get,
                    url = hostManager.getActualHost(
                        ApiEndpoint.GetCancelTripPenaltyInfo.action.format(tripId)
                    ).orEmpty(),
                    queryParams = mutableMapOf(
                        "code" to code,
                    ),
                    properties = ApiEndpoint.GetCancelTripPenaltyInfo.properties
                )
            )

            // Parse errors inside the inner block are logged via JsonHelper.logSevereError.
            // Anything else thrown while reading the body is swallowed by the outer block without
            // logging.
            runCatching {
                JsonHelper.runCatching {
                    gson.fromJson<TripCancelPenaltyResponseDto>(response.body, object : TypeToken<TripCancelPenaltyResponseDto>() {}.type)
                }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
            }.getOrNull()
        }
    }

    override suspend fun validateCode(tripId: Long, code: String): BaseResponseDto? {
        return withContext(Dispatchers.IO) {
            val response = apiClient.execute(
                request = Request2(
                    method = Method.Post,
                    url = hostManager.getActualHost(
                        ApiEndpoint.SetCancelTripPenaltyButton.action.format(tripId)
                    ).orEmpty(),
                    body = mutableMapOf(
                        "code" to code,
                    ),
                    properties = ApiEndpoint.SetCancelTripPenaltyButton.properties
                )
            )

            runCatching {
                JsonHelper.runCatching {
                    gson.fromJson<BaseResponseDto>(response.body, object : TypeToken<BaseResponseDto>() {}.type)
                }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
            }.getOrNull()
        }
    }
}
