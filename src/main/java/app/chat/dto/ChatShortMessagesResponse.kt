package app.chat.dto

/** Answer of GetChatShortMessages: the short messages after the last id asked for. */
data class ChatShortMessagesResponse(
    val messages: List<ChatShortMessage>? = null,
)
