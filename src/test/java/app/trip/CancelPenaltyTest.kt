/*
 * Checks how the cancel-penalty use cases turn the server's JSON into CancelTripPenaltyInfo and
 * send a chosen button code back. The fake DravoLioRepository answers with fixed JSON strings
 * parsed by Gson.
 */
package app.trip

import app.linkitems.Result
import app.trip.dto.TripCancelPenaltyResponseDto
import com.google.gson.Gson
import dagger.Lazy
import dravolio.DravoLioRepository
import dto.BaseResponseDto
import feature.penalty.model.CancelTripPenaltyInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CancelPenaltyTest {

    /**
     * The fake logs each call as "get" or "set" with its arguments, so the test can check what the
     * use cases sent and in which order.
     */
    private class Server(private val penalty: String, private val set: String) : DravoLioRepository {
        val calls = mutableListOf<String>()
        override suspend fun applyCancelAftereffect(tripId: Long, cancelAftereffect: String): TripCancelPenaltyResponseDto? {
            calls += "get $tripId $cancelAftereffect"
            return Gson().fromJson(penalty, TripCancelPenaltyResponseDto::class.java)
        }
        override suspend fun validateCode(tripId: Long, code: String): BaseResponseDto? {
            calls += "set $tripId $code"
            return Gson().fromJson(set, BaseResponseDto::class.java)
        }
    }

    @Test
    fun `the server's penalty becomes the screen's info and a chosen button is sent back`() = runBlocking {
        val server = Server(
            """{"Success":true,"Title":"Cancellation fee","Description":"The driver is on the way",
               "Buttons":[{"Code":"Cancel","Title":"Cancel for 20"},{"Title":"Keep the ride"}]}""",
            """{"Success":false,"Message":"Too late"}"""
        )
        // A null code reaches the repository as an empty string, which is why the first logged
        // call is "get 42 ".
        val info = (GetTripCancelPenaltyUseCase(Lazy { server }).invoke(42, null) as Result.Success).data

        assertEquals("Cancellation fee", info.title)
        // Image and Subtitle are missing from the JSON, so they come out as empty strings.
        assertEquals("", info.image)
        assertEquals("", info.subtitle)
        assertEquals(42L, info.tripId)
        // The second button has no Code and gets an empty code; tripId 42 is copied onto every
        // button.
        assertEquals(listOf("Cancel" to "Cancel for 20", "" to "Keep the ride"), info.buttons.map { it.code to it.title })
        assertTrue(info.buttons.all { it.tripId == 42L })
        assertTrue(info.buttons[0].isCancel())
        assertFalse(info.buttons[1].isCancel())

        val set = SetTripCancelPenaltyUseCase(Lazy { server }).invoke(42, info.buttons[0].code)
        // Success false with a Message becomes Result.Failure whose exception carries that
        // message.
        assertEquals("Too late", (set as Result.Failure).exception?.message)
        assertEquals(listOf("get 42 ", "set 42 Cancel"), server.calls)
    }

    @Test
    fun `an unsuccessful penalty answer is a failure`() = runBlocking {
        val server = Server("""{"Success":false}""", """{"Success":true}""")
        // Without a Message the failure holds a null exception, and a Success true answer to a
        // null code gives Result.Success(Unit).
        assertEquals(Result.Failure(null), GetTripCancelPenaltyUseCase(Lazy { server }).invoke(1, "x"))
        assertEquals(Result.Success(Unit), SetTripCancelPenaltyUseCase(Lazy { server }).invoke(1, null))
    }
}
