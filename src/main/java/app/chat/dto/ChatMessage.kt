package app.chat.dto

/** A message of a chat (GetChatMessages), as the chat host sends it. */
data class ChatMessage(
    val id: Long? = null,
    val isIncoming: Boolean? = null,
    val authorName: String? = null,
    val type: String? = null,
    val isNew: Boolean? = null,
    val time: String? = null,
    val body: ChatMessageBody? = null,
)
