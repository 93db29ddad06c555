/*
 * Loads a trip's notes from the remote trip API on the IO dispatcher and turns them into chat
 * messages grouped for display. A first pass gives each note a direction and a read flag. A second
 * pass tags each message by whether its neighbours share its direction, so consecutive messages
 * can be drawn as one run. A null response becomes a failure with no exception.
 */
package app.chat2

import app.linkitems.Result
import app.trip.remote.TripApi
import chat.model.ChatMessage
import chat.model.ChatMessages
import chat.model.MessageSubType
import chat.model.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dagger.Lazy

class GetChatMessagesUseCase(
    chatRemoteRepositoryLazy: Lazy<TripApi>,
) {
    private val chatRepository by lazy { chatRemoteRepositoryLazy.get() }

    suspend operator fun invoke(tripId: Long): Result<ChatMessages> {

        return withContext(Dispatchers.IO) {

            val chatMessagesResponse = chatRepository.getTripItems(tripId = tripId)

            chatMessagesResponse?.let {
                val messages: List<ChatMessage> = it.map { note ->
                    val messageType = when (note.type) {
                        // Type 0 is outgoing, 1 is incoming, and any other value becomes unknown.
                        0 -> MessageType.OUTGOING
                        1 -> MessageType.INCOMING
                        else -> MessageType.UNKNOWN
                    }

                    // Outgoing notes always count as read; other notes are read only when their
                    // isRead field equals 0.
                    val isRead = note.type == 0 || note.isRead == 0

                    ChatMessage(
                        id = note.id ?: 0,
                        isRead = isRead,
                        text = note.text ?: "",
                        time = note.date ?: "",
                        type = messageType,
                        subType = MessageSubType.UNKNOWN
                    )
                }

                Result.Success(
                    ChatMessages(
                        messages.mapIndexed() { i, message ->
                            val typePrev: MessageType? = messages.getOrNull(i - 1)?.type
                            val typeNext: MessageType? = messages.getOrNull(i + 1)?.type

                            message.copy(
                                subType = when {
                                    message.type == typePrev && message.type == typeNext -> MessageSubType.MIDDLE
                                    message.type != typePrev && message.type != typeNext -> MessageSubType.SINGLE
                                    // This is reached only when exactly one neighbour matches; for
                                    // example, types OUT, OUT, IN give FIRST, LAST, SINGLE.
                                    message.type != typePrev -> MessageSubType.FIRST
                                    else -> MessageSubType.LAST
                                }
                            )
                        }
                    )
                )
            } ?: Result.Failure(null)
        }
    }
}
