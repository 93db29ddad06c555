/*
 * Reports push message interactions to a server endpoint as GET query parameters. Both public
 * methods build a shared base parameter map from the message and the current language, add their
 * own keys and send it through the transport. The transport, host manager and language handler are
 * resolved lazily on first use.
 */
package app.pushmessage.impl

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import language.LanguageHandler
import app.model2.PushMessageDto
import chat.message.MessageUpdater
import http.Request2
import http.Transport
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import dagger.Lazy

class PushMessageStatusRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
    languageHandlerLazy: Lazy<LanguageHandler>
) : MessageUpdater {

    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    /**
     * The locale is always present. The id, messageType and orderId are added only when non-empty,
     * so messageId "42" with a null type gives just locale and id=42.
     */
    private fun buildParams(message: PushMessageDto): MutableMap<String, String> =
        mutableMapOf<String, String>().apply {
            put("locale", languageHandler.currentLanguage.code)
            message.messageId.takeUnless { it.isNullOrEmpty() }?.let { put("id", it) }
            message.messageType.takeUnless { it.isNullOrEmpty() }?.let { put("messageType", it) }
            message.orderId.takeUnless { it.isNullOrEmpty() }?.let { put("orderId", it) }
        }

    /**
     * NonCancellable lets the request run to completion even if the calling coroutine is
     * cancelled. A missing host becomes an empty URL.
     */
    private suspend fun sendStatusRequest(params: Map<String, String>) = withContext(NonCancellable) {
        val request = Request2(
            method = Request2.Method.Get,
            url = hostManager.getActualHost(ApiEndpoint.SetMessageStatus.action).orEmpty(),
            queryParams = params,
            properties = ApiEndpoint.SetMessageStatus.properties
        )
        apiClient.execute(request)
    }

    override suspend fun pressButton(message: PushMessageDto, buttonKey: String, buttonData: String) {
        sendStatusRequest(
            buildParams(message).apply {
                put("btnType", buttonKey)
                put("data", buttonData)
            }
        )
    }

    override suspend fun updateStatus(message: PushMessageDto, status: String) {
        sendStatusRequest(
            buildParams(message).apply {
                put("status", status)
            }
        )
    }
}
