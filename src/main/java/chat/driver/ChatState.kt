/*
 * Immutable snapshot of chat screen state; every field has a default, so ChatState() describes a
 * screen with no messages that is not loading or sending.
 */
package chat.driver

import chatui.ChatMessage

data class ChatState(
    val messages: List<ChatMessage> = emptyList(),
    val isCallAllowed: Boolean = false,
    val driverName: String? = null,
    val driverPhotoUrl: String? = null,
    val countOfNewMessages: Int = 0,
    val sendingMessage: Boolean = false,
    val loading: Boolean = false,
    val isDriverTyping: Boolean = false,
    val text: String? = null,
)
