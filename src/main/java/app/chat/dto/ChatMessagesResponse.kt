package app.chat.dto

/** Answer of GetChatMessages: the messages of one chat after the last id asked for. */
data class ChatMessagesResponse(
    val messages: List<ChatMessage>? = null,
)
