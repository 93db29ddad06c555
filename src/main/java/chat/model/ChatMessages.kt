package chat.model

/**
 * A trip's driver-chat messages in order, as GetChatMessagesUseCase hands them on; the chat
 * screen shows its greetings while any of them is unread.
 */
class ChatMessages(private val messages: List<ChatMessage>) : List<ChatMessage> by messages {
    fun allRead(): Boolean = all { it.isRead }
}
