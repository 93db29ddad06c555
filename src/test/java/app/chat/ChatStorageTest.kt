/*
 * Exercises the chat's in-memory stores and the remote repository without a backend.
 * ChatMessageStore keeps short messages per chat id and adds to a chat's list on each save,
 * ChatHistoryStore replaces a chat's history on each save, and ChatSettingsStore holds one
 * settings value or null. Each store is read through a flow, taking its first emitted value. The
 * repository test uses a Transport that records every Request2 and answers by URL.
 */
package app.chat

import app.chat.dto.ChatMessage
import app.chat.dto.ChatMessageBody
import app.chat.dto.ChatSendMessageBody
import app.chat.dto.ChatShortMessage
import app.chat.dto.ChatSettingsResponse
import http.Request2
import http.Response2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChatStorageTest {
    /**
     * Builds a short message from its id, its chat id and a text body.
     */
    private fun short(id: Long, chat: Long, text: String) =
        ChatShortMessage(id, chat, ChatMessageBody(ChatMessageBody.Text(text)))

    @Test
    fun shortMessagesAreKeptPerChatAndStaleChatsAreEmptied() = runBlocking {
        val store = ChatMessageStore()
        store.saveCachedMessages(1L, listOf(short(10, 1, "hi")))
        store.saveCachedMessages(2L, listOf(short(20, 2, "on my way")))
        store.saveCachedMessages(1L, listOf(short(11, 1, "here")))

        assertEquals(listOf(10L, 11L), store.getCachedMessages(1L).first().map { it.id })
        // Only chat 2 is kept; chat 1 keeps its key but with an empty list, as the next assertion
        // shows.
        store.removeMessagesExcept(listOf(2L))
        assertEquals(mapOf(1L to emptyList(), 2L to listOf(short(20, 2, "on my way"))), store.getAll().first())
        assertEquals(emptyList<ChatShortMessage>(), store.getCachedMessages(1L).first())
    }

    @Test
    fun aChatsFetchedMessagesReplaceItsHistoryAndTheReadAreThoseFromTheLastSeen() = runBlocking {
        val store = ChatHistoryStore()
        store.saveMessages(1L, listOf(ChatMessage(id = 10), ChatMessage(id = 11)))
        // The second save replaces the first: id 10 is gone and 11 appears once.
        store.saveMessages(1L, listOf(ChatMessage(id = 11), ChatMessage(id = 12), ChatMessage(id = 13)))

        assertEquals(listOf(11L, 12L, 13L), store.messagesFlow(1L).first().map { it.id })
        // The given id is included: after 12 the answer is 12 and 13. A chat with no history gives
        // an empty list.
        assertEquals(listOf(12L, 13L), store.getMessageIdsAfter(1L, 12L))
        assertEquals(emptyList<Long>(), store.getMessageIdsAfter(2L, 0L))
    }

    @Test
    fun settingsAreSavedAndCleared() = runBlocking {
        val store = ChatSettingsStore()
        val settings = ChatSettingsResponse(ChatSettingsResponse.TypingEvent(3, 5), 30, 5)
        store.saveSettings(settings)
        assertEquals(settings, store.get().first())
        // Saving null clears the stored settings, so the flow then yields null.
        store.saveSettings(null)
        assertNull(store.get().first())
    }

    @Test
    fun remoteRepositoryPostsTheMessageToItsChatAndReadsTheAnswer() = runBlocking {
        val sent = mutableListOf<Request2>()
        val transport = object : Transport {
            override suspend fun execute(request: Request2, retries: Int): Response2 {
                sent += request
                // Only the send endpoint gets valid JSON; every other request gets a body that
                // cannot parse, which the null check below relies on.
                val body = if (request.url.contains("CreateChatMessage")) "{\"resultCode\":0}" else "not json"
                return Response2(200, body, request, emptyMap())
            }
        }
        // The repository receives the transport through a lambda rather than the object itself.
        val repository = ChatRemoteRepositoryImpl { transport }

        val answer = repository.sendMessage("https://chat/", 77L, "tok", "en", ChatSendMessageBody.create("hello"))
        assertEquals(0, answer?.resultCode)
        assertEquals("https://chat/CreateChatMessage/77", sent[0].url)
        // Token and locale travel as headers, not in the body.
        assertEquals(mapOf("token" to "tok", "locale" to "en"), sent[0].headers)
        // Gson writes the sent body with the text nested as body.text.value.
        assertEquals("{\"body\":{\"text\":{\"value\":\"hello\"}}}", JsonHelper.gson.toJson(sent[0].body))
        // An answer that does not parse gives null rather than an error.
        assertNull(repository.getShortMessages("https://chat/", 5L, "tok", "en"))
        // The second recorded request carries the last id as the lastId query parameter, turned
        // into the string "5".
        assertEquals(mapOf("lastId" to "5"), sent[1].queryParams)
    }
}
