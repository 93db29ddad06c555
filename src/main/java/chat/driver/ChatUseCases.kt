/*
 * Groups the chat use cases into one holder; message fetching and sending are public, while the
 * call use case is private.
 */
package chat.driver

import app.chat2.CallToUseCase
import app.chat2.GetChatMessagesUseCase
import app.chat2.SendChatMessageUseCase

class ChatUseCases(
    val getChatMessagesUseCase: GetChatMessagesUseCase,
    val sendChatMessageUseCase: SendChatMessageUseCase,
    private val callToUseCase: CallToUseCase
)
