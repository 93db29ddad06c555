/*
 * Sends the support-ticket requests over the injected Transport and parses the replies with Gson.
 * Each call resolves its URL through HostsManager, executes a Request2, and hands the body to
 * parse with a TypeToken for the expected DTO.
 */
package app.api

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.ticket.RateTicketMessageRequestDto
import app.ticket.SendTicketMessageRequestDto
import app.ticket.TicketIdDto
import app.ticket.TicketMessageListResponseDto
import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto
import http.Request2
import http.Transport
import javax.inject.Provider
import json.JsonHelper

/**
 * A ticket's messages, a new ticket or message, and the rating of support's answer, over HTTP.
 * Transport exceptions reach the caller; a body that fails to parse is logged and gives null.
 */
class TicketServiceImpl(
    apiClientLazy: Provider<Transport>,
    hostManagerLazy: Provider<HostsManager>,
) : TicketService {
    /**
     * Provider.get is deferred to the first request, so neither dependency is resolved while the
     * service is constructed.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun getTicket(ticketId: Long): TicketMessageListResponseDto? {
        // The ticket id fills the endpoint's format placeholder; a null host result becomes an
        // empty URL.
        val url = hostManager.getActualHost(String.format(ApiEndpoint.TicketMessages.action, ticketId))
        val response = apiClient.execute(Request2(method = Request2.Method.Get, url = url.orEmpty()))
        return parse(response.body, object : TypeToken<TicketMessageListResponseDto>() {})
    }

    override suspend fun createTicket(ticketId: Long?, ticketType: Int?, text: String?, rideId: Long?): TicketIdDto? {
        val url = hostManager.getActualHost(ApiEndpoint.SendTicket.action)
        // All four fields are nullable and go into the body as given.
        val body = SendTicketMessageRequestDto(ticketId, ticketType, text, rideId)
        val response = apiClient.execute(Request2(method = Request2.Method.Post, url = url.orEmpty(), body = body))
        return parse(response.body, object : TypeToken<TicketIdDto>() {})
    }

    override suspend fun submitRating(ticketId: Long, baseId: Int, rating: String): BaseResponseDto? {
        val url = hostManager.getActualHost(String.format(ApiEndpoint.RateTicket.action, ticketId))
        val body = RateTicketMessageRequestDto(baseId, rating)
        val response = apiClient.execute(Request2(method = Request2.Method.Post, url = url.orEmpty(), body = body))
        return parse(response.body, object : TypeToken<BaseResponseDto>() {})
    }

    /**
     * A null body makes fromJson return null. Any parse exception is logged and also turns into
     * null.
     */
    private fun <T> parse(body: String?, type: TypeToken<T>): T? = runCatching {
        JsonHelper.gson.fromJson<T>(body, type.type)
    }.onFailure {
        JsonHelper.logSevereError(it)
    }.getOrNull()
}
