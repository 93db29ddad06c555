package app.chat.dto

/** The content of a chat message; text is its only kind. */
data class ChatMessageBody(
    val text: Text? = null,
) {
    data class Text(val value: String? = null)
}
