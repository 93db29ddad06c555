/*
 * Sends ticket operations over HTTP. Every method fills an endpoint template with its ids,
 * resolves the URL through the host manager, builds a Request2, and runs it on the transport. The
 * three methods that return DTOs parse the response body with Gson, using a TypeToken subclass as
 * the target type. The transport and host manager are taken from their providers only on first
 * use, then reused. The network call sits outside runCatching, so only parsing failures are logged
 * and turned into null.
 */
package app.ixvovia

import app.api3.ApiEndpoint
import javax.inject.Provider
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.ticket.request.TicketSendMessageRequest
import app.pelveria.TicketAttachmentDto
import app.pelveria.IxvoViaResponseDto
import app.pelveria.TicketMessageDto
import http.Request2
import http.Transport
import json.JsonHelper
import ticket.TicketActionService

class IxvoViaRemoteRepositoryImpl(
    apiClientLazy: Provider<Transport>,
    hostManagerLazy: Provider<HostsManager>,
) : TicketActionService {
    /**
     * Kotlin's default lazy is synchronized, so get() runs at most once, on first access, even
     * with concurrent callers.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun sendMessage(
        ticketId: Long,
        message: String,
        attachment: TicketAttachmentDto?
    ): TicketMessageDto? {
        // String.format puts ticketId into the template's placeholder before the host manager
        // builds the full URL.
        val url = hostManager.getActualHost(
            String.format(
                ApiEndpoint.IxvoviaSendMessage.action,
                ticketId
            )
        )

        // The message text and the optional attachment travel in the POST body.
        val requestBody = TicketSendMessageRequest(
            text = message,
            attachmentDto = attachment,
        )

        val request = Request2(
            method = Request2.Method.Post,
            url = url.orEmpty(),
            body = requestBody
        )

        val response = apiClient.execute(
            request = request
        )

        // The inner runCatching logs the Gson failure and yields null, so a malformed or empty
        // body returns null instead of throwing.
        return runCatching {
            val messageDto = runCatching {
                JsonHelper.gson.fromJson<TicketMessageDto>(response.body, MessageTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()

            messageDto
        }.getOrNull()
    }

    override suspend fun markAsRead(
        ticketId: Long,
        messageId: Long,
    ): Boolean {
        // Arguments go in placeholder order: ticketId first, then messageId.
        val url = hostManager.getActualHost(
            String.format(
                ApiEndpoint.IxvoviaMarkRead.action,
                ticketId,
                messageId
            )
        )

        val request = Request2(
            method = Request2.Method.Put,
            url = url.orEmpty(),
        )

        val response = apiClient.execute(
            request = request
        )

        // The body is ignored, and the caller gets only the transport's success flag.
        val success = response.isSuccessful

        return success
    }

    override suspend fun performAction(
        ticketId: Long,
        actionCode: String
    ): IxvoViaResponseDto? {
        // ticketId and actionCode fill the template in that order, and the request is sent without
        // a body.
        val url = hostManager.getActualHost(
            String.format(
                ApiEndpoint.IxvoviaSendActionCode.action,
                ticketId,
                actionCode,
            )
        )

        val request = Request2(
            method = Request2.Method.Post,
            url = url.orEmpty(),
        )

        val response = apiClient.execute(
            request = request
        )

        return runCatching {
            val responseDto =  runCatching {
                JsonHelper.gson.fromJson<IxvoViaResponseDto>(response.body, ActionTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()

            responseDto
        }.getOrNull()
    }

    override suspend fun getTicketStatus(
        ticketId: Long
    ): IxvoViaResponseDto? {
        // Despite the method name, this uses the GetMessages endpoint with a bodiless GET. It
        // parses into the same DTO type as performAction.
        val url = hostManager.getActualHost(
            String.format(
                ApiEndpoint.IxvoviaGetMessages.action,
                ticketId
            )
        )

        val request = Request2(
            method = Request2.Method.Get,
            url = url.orEmpty()
        )

        val response = apiClient.execute(
            request = request
        )

        return runCatching {
            val chatTicket = runCatching {
                JsonHelper.gson.fromJson<IxvoViaResponseDto>(response.body, ChatTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()

            chatTicket
        }.getOrNull()
    }

}
