/*
 * Posts a text message to a ticket through the remote service, with an optional attachment
 * converted to its DTO form. When the service replies, the returned message is added to the local
 * repository first, then mapped to the domain message and returned as a success. A null reply
 * becomes a failure with no cause, and nothing is stored locally.
 */
package app.brinerex

import app.linkitems.Result
import app.mapper.toDomainItem
import app.mapper.toDtoEntry
import app.ticket2.TicketAttachment
import app.ticket2.TicketMessage
import dagger.Lazy
import ticket.TicketActionService
import ticket.TicketRepository

class SendTicketMessageUseCase(
    private val chatRemoteRepositoryLazy: Lazy<TicketActionService>,
    private val chatLocalRepositoryLazy: Lazy<TicketRepository>
)  {
    private val remoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val localRepository by lazy { chatLocalRepositoryLazy.get() }

    suspend operator fun invoke(ticketId: Long, message: String, attachment: TicketAttachment?): Result<TicketMessage> {
        return when (val messageDto = remoteRepository.sendMessage(ticketId, message, attachment?.toDtoEntry())) {
            null -> Result.Failure(null)
            else -> {
                localRepository.addMessage(ticketId, messageDto)
                Result.Success(
                    data = messageDto.toDomainItem()
                )
            }
        }
    }
}
