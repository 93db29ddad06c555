/*
 * Immutable chat message: id, read flag, text, time and types.
 */
package chat.model

data class ChatMessage(
    val id: Long,
    val isRead: Boolean,
    val text: String,
    val time: String,
    val type: MessageType,
    val subType: MessageSubType
)
