package app.chat.dto

/** Body of SetChatMessagesAsRead: the ids of the messages read. */
data class ChatMarkAsReadBody(
    val messagesIds: List<Long>,
)
