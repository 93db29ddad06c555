/*
 * Declares the suspending chat network calls; each takes a host name, a token and a locale and
 * returns a nullable response.
 */
package storage

import app.chat.dto.ApiResponse
import app.chat.dto.ChatMarkAsReadBody
import app.chat.dto.ChatMessagesResponse
import app.chat.dto.ChatSendMessageBody
import app.chat.dto.ChatSettingsResponse
import app.chat.dto.ChatShortMessagesResponse

interface ChatApi {

    /**
     * Fetches chat settings without any chat id.
     */
    suspend fun getSettings(hostname: String, token: String, locale: String): ChatSettingsResponse?

    suspend fun getMessages(hostname: String, lastMessageId: Long, chatId: Long, token: String, locale: String, timezone: String): ChatMessagesResponse?

    suspend fun sendMessage(hostname: String, chatId: Long, token: String, locale: String, body: ChatSendMessageBody): ApiResponse?

    suspend fun markAsRead(hostname: String, token: String, locale: String, body: ChatMarkAsReadBody): ApiResponse?

    /**
     * Takes no chatId, unlike getMessages, and returns short messages, not full ones.
     */
    suspend fun getShortMessages(hostname: String, lastMessageId: Long, token: String, locale: String): ChatShortMessagesResponse?
}
