/*
 * Checks that the device-position use case asks the StandInBackend for the nearest place and tags
 * it as chosen automatically. The backend picks the place with the shortest great-circle distance.
 * Here 55.7312/37.6031 lies a few metres from Park Avenue 22 (55.731/37.603).
 */
package usecase.address

import app.address.repository.AddressRepositoryImpl
import app.linkitems.Result
import app.place.RouteAddress
import app.place.SearchEntryPoint
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetMyLocationUseCaseTest {

    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theDevicePositionBecomesTheNearestAddressChosenAutomatically() = runBlocking {
        val myLocation = GetMyLocationUseCase(
            { AddressRepositoryImpl({ appTransport() }, { backend.hosts() }) },
            { object : OrderGuidProvider { override fun get() = "order-guid" } }
        )

        // The 12 passed in is the accuracy, echoed back as localLocationAccuracy.
        val address = (myLocation(55.7312, 37.6031, 12) as Result.Success<RouteAddress?>).data!!
        assertEquals("Park Avenue, 22", address.title)
        assertEquals(SearchEntryPoint.Auto, address.localSource)
        assertEquals(12, address.localLocationAccuracy)

        // No position: nothing is asked.
        assertEquals(Result.Failure(null), myLocation(null, 37.6031, 12))
    }
}
