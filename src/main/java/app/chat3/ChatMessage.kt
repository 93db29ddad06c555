/*
 * Holds one chat message: its id, direction, author, time, new flag and body.
 */
package app.chat3

data class ChatMessage(
    val id: Long,
    val isIncoming: Boolean,
    val authorName: String,
    private val type: String,
    val isNew: Boolean,
    val time: String,
    val body: MessageBody,
)
