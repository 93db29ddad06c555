/*
 * Marks one ticket message as read through the remote ticket action service.
 */
package app.brinerex

import dagger.Lazy
import ticket.TicketActionService

class ChatMessageReadUseCase(
    private val chatRepositoryLazy: Lazy<TicketActionService>
) {
    private val repository by lazy { chatRepositoryLazy.get() }

    suspend fun markMessageRead(ticketId: Long, messageId: Long): Boolean {
        // A null reply and a false reply both come out as false.
        return repository.markAsRead(ticketId, messageId) == true
    }
}
