/*
 * Requests cancel reasons for an order with a GET on the CancelReasons endpoint, run on
 * Dispatchers.IO, and parses the body into a TripCancelReasonsResponseDto using JsonHelper's Gson.
 * Dependencies are resolved lazily on the first call. A parse failure is logged and returns null,
 * while an exception from execute propagates.
 */
package app.trip2

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.trip.dto.TripCancelReasonsResponseDto
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Request2.Method
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dagger.Lazy
import dravolio.TripConfirmationRepository

internal class TripCancelReasonsRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : TripConfirmationRepository {

    private val apiClient: Transport by lazy { apiClientLazy.get() }
    private val hostManager: HostsManager by lazy { hostManagerLazy.get() }

    override suspend fun requestTripUpdate(orderId: Long, isForced: Boolean): TripCancelReasonsResponseDto? {
        return withContext(Dispatchers.IO) {
            val response = apiClient.execute(
                request = Request2(
                    method = Method.Get,
                    url = hostManager.getActualHost(ApiEndpoint.CancelReasons.action).orEmpty(),
                    queryParams = mutableMapOf(
                        "orderId" to orderId.toString(),
                        "isForced" to (if (isForced) "True" else "")
                    ),
                    properties = ApiEndpoint.CancelReasons.properties
                )
            )

            runCatching {
                JsonHelper.runCatching {
                    // The anonymous TypeToken subclass gives Gson the concrete target type to
                    // build.
                    gson.fromJson<TripCancelReasonsResponseDto>(response.body, object : TypeToken<TripCancelReasonsResponseDto>() {}.type)
                }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
            }.getOrNull()
        }
    }
}
