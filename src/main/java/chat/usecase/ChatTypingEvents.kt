package chat.usecase

import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/** The chat socket's typing events of one trip's chat (the other side is typing). */
class ChatTypingEvents(chatTypingLazy: Lazy<SendChatTyping>) {
    private val chatTyping by lazy { chatTypingLazy.get() }

    fun typingEventsFlow(tripId: Long): Flow<Long> = chatTyping.typingEvents.filter { it == tripId }
}
