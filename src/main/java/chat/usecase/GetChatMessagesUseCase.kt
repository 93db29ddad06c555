package chat.usecase

import app.chat3.ChatMessage
import app.chat3.MessageBody
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import storage.MessageStorage
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * A trip's chat messages from the chat host, as last fetched (UpdateChatMessagesUseCase), in the
 * chat's order, each one's time as HH:mm (as the support chat shows it); a message the host sent
 * without an id is left out.
 */
class GetChatMessagesUseCase(chatMessagesRepositoryLazy: Lazy<MessageStorage>) {
    private val chatMessagesRepository by lazy { chatMessagesRepositoryLazy.get() }

    fun messagesFlow(tripId: Long): Flow<List<ChatMessage>> =
        chatMessagesRepository.messagesFlow(tripId).map { messages ->
            messages.mapNotNull { dto ->
                val id = dto.id ?: return@mapNotNull null
                ChatMessage(id, dto.isIncoming ?: false, dto.authorName.orEmpty(), dto.type.orEmpty(), dto.isNew ?: false,
                    dto.time?.let { OffsetDateTime.parse(it).format(DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())) }.orEmpty(),
                    MessageBody.Text(dto.body?.text?.value.orEmpty()))
            }
        }
}
