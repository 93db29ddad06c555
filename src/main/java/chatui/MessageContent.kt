package chatui

/** What a chat message holds; text is the only kind. */
sealed interface MessageContent {
    data class TextContent(val text: String) : MessageContent
}
