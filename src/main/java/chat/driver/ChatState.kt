package chat.driver

import chat.message.ChatMessage

/**
 * Every field has a default, so ChatState() gives the initial empty screen.
 */
internal data class ChatState(
    val messages: List<ChatMessage> = emptyList(),
    val isCallAllowed: Boolean = false,
    val driverName: String? = null,
    val driverPhotoUrl: String? = null,
    val countOfNewMessages: Int = 0,
    val isSendingMessage: Boolean = false,
    val isLoading: Boolean = false,
    val isDriverTyping: Boolean = false,
    val text: String? = null,
)
