/*
 * Checks RateTicketMessageUseCase against a hand-written TicketService whose submitRating records
 * each call in `sent` and returns whatever `answer` holds at that moment. The single test changes
 * `answer` between calls, so the steps must stay in this order.
 */
package domain.usecase.tickets

import app.api.TicketService
import app.linkitems.Result
import app.ticket.TicketIdDto
import app.ticket.TicketMessageListResponseDto
import dagger.Lazy
import dto.BaseResponseDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RateTicketMessageUseCaseTest {

    /**
     * Each rating call, stored as ticket id, base id and rating text.
     */
    private val sent = mutableListOf<Triple<Long, Int, String>>()
    private var answer: BaseResponseDto? = null

    private val service = object : TicketService {
        override suspend fun getTicket(ticketId: Long): TicketMessageListResponseDto? = null
        override suspend fun createTicket(ticketId: Long?, ticketType: Int?, text: String?, rideId: Long?): TicketIdDto? = null
        override suspend fun submitRating(ticketId: Long, baseId: Int, rating: String): BaseResponseDto? {
            sent += Triple(ticketId, baseId, rating)
            return answer
        }
    }
    /**
     * The service is handed over through dagger.Lazy, the form the use case takes.
     */
    private val useCase = RateTicketMessageUseCase(Lazy { service })

    @Test
    fun aRatingWithoutItsTicketSendsNothingAndARefusalCarriesTheServersMessage() = runBlocking {
        // A null ticket id gives Failure without calling the service, which the empty `sent` on
        // the next line confirms.
        assertTrue(useCase.rateTicketMessage(null, 3, "5") is Result.Failure)
        assertTrue(sent.isEmpty())

        answer = BaseResponseDto(message = "Already rated", success = false)
        val refused = useCase.rateTicketMessage(7L, 3, "5")
        assertEquals(listOf(Triple(7L, 3, "5")), sent)
        // A reply with success false becomes a Failure whose exception carries the server's
        // message text.
        assertEquals("Already rated", ((refused as Result.Failure).exception as Exception).message)

        answer = BaseResponseDto(success = true)
        assertTrue(useCase.rateTicketMessage(7L, 3, "5") is Result.Success)
    }
}
