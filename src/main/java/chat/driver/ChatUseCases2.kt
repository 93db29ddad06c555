/*
 * Bundles the chat use cases into one holder: settings, sending, updating full and short messages,
 * reading them, the last read id, typing events and read marking.
 */
package chat.driver

import chat.usecase.ChatMessageLastId
import chat.usecase.ChatMessageMarkAsReadUseCase
import chat.usecase.ChatTypingEvents
import chat.usecase.GetChatMessagesUseCase
import chat.usecase.GetChatSettings
import chat.usecase.GetChatShortMessages
import chat.usecase.SendChatMessageUseCase
import chat.usecase.UpdateChatMessagesUseCase
import chat.usecase.UpdateShortChatMessagesUseCase

/**
 * Only val properties, so each of the nine use cases is fixed at construction and can be read by
 * any caller.
 */
public class ChatUseCases2 (
    val chatSettingsUseCase: GetChatSettings,
    val sendChatMessageUseCase: SendChatMessageUseCase,
    val updateChatMessagesUseCase: UpdateChatMessagesUseCase,
    val updateShortChatMessagesUseCase: UpdateShortChatMessagesUseCase,
    val chatMessagesUseCase: GetChatMessagesUseCase,
    val lastReadMessageIdUseCase: ChatMessageLastId,
    val chatShortMessagesUseCase: GetChatShortMessages,
    val chatTypingEventUseCase: ChatTypingEvents,
    val sendChatMessageMarkAsReadUseCase: ChatMessageMarkAsReadUseCase
)
