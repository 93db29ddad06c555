package chatui

/** A chat message as the chat screen shows it: its text, side, bubble shape, delivery status and author. */
data class ChatMessage(
    val id: Long,
    val isNew: Boolean,
    val content: MessageContent,
    val status: MessageStatus,
    val direction: MessageDirection,
    val bubbleType: BubbleType,
    val time: String,
    val user: String?,
)
