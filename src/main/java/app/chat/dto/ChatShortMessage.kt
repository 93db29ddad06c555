package app.chat.dto

/** A short message of a chat (GetChatShortMessages): its id, the order's chat it belongs to, its body. */
data class ChatShortMessage(
    val id: Long? = null,
    val orderId: Long? = null,
    val body: ChatMessageBody? = null,
)
