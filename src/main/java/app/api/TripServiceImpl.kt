/*
 * Fetches ticket types and tickets over the injected Transport, resolving each URL through
 * HostsManager and parsing the body with Gson. Each method substitutes a default value when
 * parsing gives null.
 */
package app.api

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.ticket.TicketListResponseDto
import com.google.gson.reflect.TypeToken
import dto.KeyValueDto
import http.Request2
import http.Transport
import javax.inject.Provider
import json.JsonHelper

/**
 * The ticket types a rider may open and the rider's tickets (all of them for trip -1, else a trip's),
 * over HTTP. A body that fails to parse gives an empty result.
 */
class TripServiceImpl(
    apiClientLazy: Provider<Transport>,
    hostManagerLazy: Provider<HostsManager>,
) : TripService {
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun getTrips(): List<KeyValueDto> {
        val url = hostManager.getActualHost(ApiEndpoint.TicketTypes.action)
        val response = apiClient.execute(Request2(method = Request2.Method.Get, url = url.orEmpty()))
        // A null or unparsable body yields an empty list, never null.
        return parse(response.body, object : TypeToken<List<KeyValueDto>>() {}) ?: emptyList()
    }

    override suspend fun getTripDetails(tripId: Long): TicketListResponseDto {
        val url = hostManager.getActualHost(ApiEndpoint.Tickets.action)
        // The trip id goes in the orderId query parameter as decimal text, e.g. 42 becomes "42".
        val request = Request2(method = Request2.Method.Get, url = url.orEmpty(), queryParams = mapOf("orderId" to tripId.toString()))
        val response = apiClient.execute(request)
        // The fallback is a DTO built with its default arguments.
        return parse(response.body, object : TypeToken<TicketListResponseDto>() {}) ?: TicketListResponseDto()
    }

    /**
     * Exceptions from Gson are logged through logSevereError before being turned into null.
     */
    private fun <T> parse(body: String?, type: TypeToken<T>): T? = runCatching {
        JsonHelper.gson.fromJson<T>(body, type.type)
    }.onFailure {
        JsonHelper.logSevereError(it)
    }.getOrNull()
}
