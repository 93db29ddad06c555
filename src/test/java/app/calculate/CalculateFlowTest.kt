/*
 * Runs CalculateUseCase over a TripRepository that parses a JSON reply with Gson, and over a
 * CalculateLocalRepositoryImpl. It then checks how the result reaches the local repository. A
 * successful calculation is expected both as the flow's first value and as the last result, and
 * ResetCalculateUseCase clears both. A failed calculation stores nothing.
 */
package app.calculate

import app.item.TripRepository
import app.linkitems.Result
import calculate.CalculateLocalRepositoryImpl
import calculation.dto.CalculatePricesResponseDto
import calculation.dto.CalculateResponseDto
import com.google.gson.Gson
import dagger.Lazy
import domain.model.ActionModel
import domain.model.CalculateResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculateFlowTest {

    /**
     * Only fetchTripDetails matters here: it parses the JSON given to the constructor on each
     * call. The trip lists are always empty.
     */
    private class Remote(private val json: String) : TripRepository {
        override suspend fun fetchTrips(params: Map<String, Any?>) = emptyList<CalculatePricesResponseDto?>()
        override suspend fun fetchActiveTrips(params: Map<String, Any?>) = emptyList<CalculatePricesResponseDto?>()
        override suspend fun fetchTripDetails(tripId: Long, params: Map<String, Any?>): CalculateResponseDto {
            return Gson().fromJson(json, CalculateResponseDto::class.java)
        }
    }

    /**
     * One local repository is shared by every use case in a test. What CalculateUseCase stores is
     * therefore seen by the flow, last-result and reset use cases.
     */
    private val local = CalculateLocalRepositoryImpl(CoroutineScope(Dispatchers.Unconfined))

    private fun calculate(json: String) = runBlocking {
        // Trip id 7 is expected to become the result's orderId. The tariffId param reaches the
        // Remote, which ignores it.
        CalculateUseCase(Lazy { Remote(json) }, Lazy { local }).calculate(7L, mapOf("tariffId" to 3))
    }

    @Test
    fun `a calculated price reaches the map's flow and the last result`() = runBlocking {
        val result = calculate(
            """{"Success":true,"Price":"350","PriceString":"350 ₽","RouteTrack":"abc","Time":6,
               "PriceDetails":[{"Title":"Ride","Value":"300"}],"SharedIntercity":{"IsEnabled":1,"UseRequest":2,"Count":4}}"""
        )

        val order = (result as Result.Success).data
        assertEquals(order, GetCalculateFlowUseCase(Lazy { local }).observe().first())
        assertEquals(order, GetLastCalculateUseCase(Lazy { local }).getLastResult())
        assertEquals(7L, order.orderId)
        assertEquals("350 ₽", order.priceString)
        assertEquals("abc", order.routeTrack)
        assertEquals(6, order.timeToArrival)
        assertEquals(listOf(ActionModel("Ride", "", "300")), order.priceDetails)
        // By these expectations, IsEnabled 1 reads as true and UseRequest 2 as false.
        assertTrue(order.sharedIntercity.isEnabled)
        assertFalse(order.sharedIntercity.useRequest)
        assertEquals(4, order.sharedIntercity.count)
        // The JSON has no calculation warning, yet the field is non-null with an empty buttonName.
        assertEquals("", order.calculationWarning.buttonName)

        ResetCalculateUseCase(Lazy { local }).reset()
        assertNull(GetLastCalculateUseCase(Lazy { local }).getLastResult())
        // After reset, the flow's first value is CalculateResponse.empty() rather than null.
        assertEquals(CalculateResponse.empty(), GetCalculateFlowUseCase(Lazy { local }).observe().first())
    }

    @Test
    fun `a failed calculation is not stored`() {
        val result = calculate("""{"Success":false,"Price":"350"}""")

        // A reply with Success false gives Result.Failure(null) even though a price is present,
        // and the local value stays null.
        assertEquals(Result.Failure(null), result)
        assertNull(local.get().value)
    }
}
