package app.chat.dto

/** Answer of GetChatSettings: how often to poll the chats and how typing is shown and sent. */
data class ChatSettingsResponse(
    val typingEvent: TypingEvent? = null,
    val requestPeriodSeconds: Int? = null,
    val requestPeriodForActiveChatSeconds: Int? = null,
) {
    data class TypingEvent(
        val animationTimeSeconds: Int? = null,
        val intervalSecondsSendingEvent: Int? = null,
    )
}
