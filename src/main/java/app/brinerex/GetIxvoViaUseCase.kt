/*
 * Builds a live view of one ticket from three local flows: the stored ticket, its message events
 * and its separately stored messages. Whenever any of them emits, the events become message DTOs,
 * all three message sources are merged into one list with duplicate ids removed and ordered by
 * send time, and the ticket carrying that list is mapped to the domain type. If no ticket is
 * stored, the flow emits null.
 */
package app.brinerex

import app.mapper.toDomainGroup
import app.ticket2.IxvoVia
import app.pelveria.TicketMessageDto
import app.pelveria.TicketMessageEventDto
import app.pelveria.TicketUserDto
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import dagger.Lazy
import ticket.TicketRepository

class GetIxvoViaUseCase(
    private val chatLocalRepositoryLazy: Lazy<TicketRepository>
)  {
    private val localRepository by lazy { chatLocalRepositoryLazy.get() }

    /**
     * Copies only the id, send time, text, sender name and avatar. A null message or sender leaves
     * those fields null.
     */
    private fun List<TicketMessageEventDto>.toChatEvents(): List<TicketMessageDto> {
        return map {
            TicketMessageDto(
                id = it.message?.id,
                sentAt = it.message?.sentAt,
                text = it.message?.text,
                sender = TicketUserDto(
                    name = it.sender?.name,
                    avatarUrl = it.sender?.avatarUrl
                )
            )
        }
    }

    operator fun invoke(ticketId: Long): Flow<IxvoVia?> {
        // All messages with a null id fall into one group, so only one of them survives. When send
        // times tie, maxByOrNull keeps the first entry, so the stored ticket's own copy wins over
        // the event copy and then over the stored-message copy. Messages with no send time sort
        // first.
        return combine(
            localRepository.getTicket(ticketId),
            localRepository.getTicketEvents(ticketId),
            localRepository.getMessages(ticketId)
        ) { ixvoVia, events, messages ->
            val existingMessages = ixvoVia?.messages.orEmpty()

            // Keeps the latest entry per message id, ordered by send time
            val combinedMessages = (existingMessages + events.orEmpty().filterNotNull().toChatEvents() + messages.orEmpty())
                .groupBy { it.id }
                .mapValues { (_, messages) ->
                    messages.maxByOrNull { it.sentAtDateTime ?: OffsetDateTime.MIN }
                }
                .values
                .filterNotNull()
                .sortedBy { it.sentAtDateTime }

            ixvoVia?.copy(messages = combinedMessages)?.toDomainGroup()
        }
    }
}
