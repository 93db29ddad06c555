/*
 * Sealed type for a chat message body, where plain text is carried by Text.
 */
package app.chat3

sealed interface MessageBody {
    data class Text(val value: String) : MessageBody
}
