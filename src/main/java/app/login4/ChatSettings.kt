/*
 * Groups two chat service URLs with a mode tested case-insensitively against "NEW", so "new" also
 * counts.
 */
package app.login4

data class ChatSettings(
        val chatServiceUrl: String,
        val chatWebSocketServiceUrl: String,
        val chatMode: String) {

    val isNewChatMode: Boolean
        get() = chatMode.equals("NEW", ignoreCase = true)
}
