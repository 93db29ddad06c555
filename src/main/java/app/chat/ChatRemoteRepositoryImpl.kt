/*
 * Implements ChatApi over an injected Transport. Each method builds a Request2 from the hostname
 * plus an ApiEndpoint action, sends token and locale as headers, executes it, and decodes the body
 * with Gson using a matching TypeToken subclass. A failure while reading or parsing the body
 * becomes a null result, and only parse failures are logged. The transport is resolved lazily on
 * the first call. Only getShortMessages runs under a mutex, so its calls happen one at a time.
 */
package app.chat

import app.api3.ApiEndpoint
import app.chat.dto.ApiResponse
import app.chat.dto.ChatMarkAsReadBody
import app.chat.dto.ChatMessagesResponse
import app.chat.dto.ChatSendMessageBody
import app.chat.dto.ChatSettingsResponse
import app.chat.dto.ChatShortMessagesResponse
import app.logging3.logSevereError
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import storage.ChatApi

class ChatRemoteRepositoryImpl(
    apiClientLazy: dagger.Lazy<Transport>
) : ChatApi {

    /**
     * Calling dagger.Lazy.get() is deferred to the first request, so constructing this repository
     * does not build the Transport. Kotlin's lazy is synchronized by default, so concurrent first
     * calls share one instance.
     */
    private val apiClient by lazy { apiClientLazy.get() }

    // Serializes short-message requests.
    private val mutex = Mutex()

    override suspend fun getSettings(
        hostname: String,
        token: String,
        locale: String
    ): ChatSettingsResponse? {
        // Exceptions thrown by execute are not caught here, so they reach the caller instead of
        // turning into null.
        val response = apiClient.execute(
            Request2 (
                method = Request2.Method.Get,
                url = hostname + ApiEndpoint.GetChatSettings.action,
                headers = mapOf(
                    "token" to token,
                    "locale" to locale
                ),
                properties = ApiEndpoint.GetChatSettings.properties
            )
        )

        // Parse failures are logged; failures while reading the response are dropped silently.
        runCatching {
            val responseBody = response.body
            runCatching {
                // A new SettingsTypeToken is made only to hand Gson the generic Type of the target
                // class.
                JsonHelper.gson.fromJson<ChatSettingsResponse>(responseBody, SettingsTypeToken().type)
            }.onFailure { e ->
                JsonHelper.logSevereError(e)
            }.getOrNull()
        }.getOrNull()?.let {
            // Returns a parsed value at once; if reading or parsing failed, or parsing yielded
            // null, control reaches the null return below.
            return it
        }
        return null
    }

    override suspend fun getMessages(
        hostname: String,
        lastMessageId: Long,
        chatId: Long,
        token: String,
        locale: String,
        timezone: String
    ): ChatMessagesResponse? {
        val response = apiClient.execute(
            Request2 (
                method = Request2.Method.Get,
                url = hostname + String.format(ApiEndpoint.GetChatMessages.action, chatId.toString()),
                queryParams = mapOf(
                    "lastId" to lastMessageId.toString()
                ),
                headers = mapOf(
                    "token" to token,
                    "locale" to locale,
                    "timezone" to timezone
                ),
                properties = ApiEndpoint.GetChatMessages.properties
            )
        )

        runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<ChatMessagesResponse>(responseBody, MessagesTypeToken().type)
            }.onFailure { e ->
                JsonHelper.logSevereError(e)
            }.getOrNull()
        }.getOrNull()?.let {
            return it
        }
        return null
    }

    override suspend fun getShortMessages(
        hostname: String,
        lastMessageId: Long,
        token: String,
        locale: String
    ): ChatShortMessagesResponse? {
        // The lock is held across both the request and the parse, so a second caller suspends
        // until the first has its result. Returning from inside withLock still releases the lock.
        mutex.withLock {
            val response = apiClient.execute(
                Request2(
                method = Request2.Method.Get,
                url = hostname + ApiEndpoint.GetChatShortMessages.action,
                queryParams = mapOf(
                    "lastId" to lastMessageId.toString()
                ),
                headers = mapOf(
                    "token" to token,
                    "locale" to locale
                ),
                properties = ApiEndpoint.GetChatShortMessages.properties
                )
            )

            runCatching {
                val responseBody = response.body
                runCatching {
                    JsonHelper.gson.fromJson<ChatShortMessagesResponse>(
                        responseBody,
                        ShortMessagesTypeToken().type
                    )
                }.onFailure { e ->
                    JsonHelper.logSevereError(e)
                }.getOrNull()
            }.getOrNull()?.let {
                return it
            }
            return null
        }
    }

    override suspend fun markAsRead(
        hostname: String,
        token: String,
        locale: String,
        body: ChatMarkAsReadBody
    ): ApiResponse? {
        // Unlike the GET calls, this POSTs the caller's body and decodes the reply as a generic
        // ApiResponse.
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = hostname + ApiEndpoint.SetChatMessagesAsRead.action,
                headers = mapOf(
                    "token" to token,
                    "locale" to locale
                ),
                body = body,
                properties = ApiEndpoint.SetChatMessagesAsRead.properties
            )
        )

        runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<ApiResponse>(responseBody, MarkAsReadTypeToken().type)
            }.onFailure { e ->
                JsonHelper.logSevereError(e)
            }.getOrNull()
        }.getOrNull()?.let {
            return it
        }
        return null
    }

    override suspend fun sendMessage(
        hostname: String,
        chatId: Long,
        token: String,
        locale: String,
        body: ChatSendMessageBody
    ): ApiResponse? {
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = hostname + String.format(ApiEndpoint.CreateChatMessage.action, chatId.toString()),
                headers = mapOf(
                    "token" to token,
                    "locale" to locale
                ),
                body = body,
                properties = ApiEndpoint.CreateChatMessage.properties
            )
        )

        runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<ApiResponse>(responseBody, SendMessageTypeToken().type)
            }.onFailure { e ->
                JsonHelper.logSevereError(e)
            }.getOrNull()
        }.getOrNull()?.let {
            return it
        }
        return null
    }

}
