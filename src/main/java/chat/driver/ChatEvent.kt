/*
 * Declares a sealed set of chat events; three carry a payload (text or a message id), and three
 * are payload-less objects.
 */
package chat.driver

sealed interface ChatEvent {
    data class CopyMessage(val message: String) : ChatEvent
    data class EnterMessage(val text: String) : ChatEvent
    data class Scrolled(val lastVisibleMessageId: Long) : ChatEvent

    data object InputClick : ChatEvent
    data object CallDriver : ChatEvent
    data object SendMessage : ChatEvent
}
