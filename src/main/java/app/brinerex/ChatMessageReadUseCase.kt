package app.brinerex

import dagger.Lazy as a_2
import ticket.TicketActionService

class ChatMessageReadUseCase(
    private val chatRepositoryLazy: a_2<TicketActionService>
) {
    private val repository by lazy { chatRepositoryLazy.get() }

    /**
     * Returns the repository's result unchanged, and no local state is updated here.
     */
    suspend fun markMessageRead(ticketId: Long, messageId: Long): Boolean {
        return repository.markAsRead(ticketId, messageId) == true
    }
}
