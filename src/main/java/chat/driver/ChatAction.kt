/*
 * Declares a sealed set of chat actions; two carry a message string, and the rest are singleton
 * objects with no payload.
 */
package chat.driver

sealed interface ChatAction {

    data object ClearMessageInput : ChatAction

    data class CopyInClipboard(val message: String) : ChatAction
    data class ShowSnack(val message: String) : ChatAction
    data object CloseScreen : ChatAction
    data object ShowGreetings : ChatAction
    data object ShowCallMethodsPanel: ChatAction
}
