package messages

/** The driver chat's message list reports a long-pressed message's text here. */
interface ChatView {
    fun sendMessage(message: String)
}
