package app.chat.dto

/** Body of CreateChatMessage: the message to send. */
data class ChatSendMessageBody(
    val body: ChatMessageBody,
) {
    companion object factory {
        fun create(message: String): ChatSendMessageBody =
            ChatSendMessageBody(ChatMessageBody(ChatMessageBody.Text(message)))
    }
}
