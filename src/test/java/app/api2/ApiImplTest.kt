/*
 * Places, lists and cancels orders, finds and joins intercity trips, and checks refusals through
 * ApiImpl. The StandInBackend is started in a field initializer and stopped after each test. The
 * transport reads the signed-in user from AuthPreferences through a UserParamsRequestProcessor, so
 * every test calls signIn before any API call. Each test runs its suspend calls inside
 * runBlocking.
 */
package app.api2

import account.StorageFactory
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.JointTripRoutePoint
import kotlinx.coroutines.runBlocking
import language.LanguageHandlerImpl
import network.UserParamsRequestProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's API client against the stand-in backend, through the transport as DI builds it (the rider's session as query parameters). */
@RunWith(RobolectricTestRunner::class)
class ApiImplTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Started per test instance, so each test gets its own server and state; tearDown stops it.
     */
    private val backend = StandInBackend().start()
    private val root = backend.baseUrl + "Services/Public.svc/"
    private val auth = AuthPreferences({ StorageFactory.accountStorage(context) }, { StorageFactory.longTermAccountStorage(context) })
    private val transport = appTransport(setOf(UserParamsRequestProcessor(GetUserUseCase { auth }, GetUserParamsUseCase { GetUserCityParamUseCase() })))
    private val hosts = backend.hosts()
    private val api: PriravikApi = ApiImpl(context, transport, BuildConfiguration(), hosts, auth, LanguageHandlerImpl(context))

    @After
    fun tearDown() = backend.stop()

    /**
     * Issues and confirms a code directly on the backend state, then stores the pending auth key
     * as the session. The API's requests then go out as this phone.
     */
    private fun signIn(phone: String) {
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        auth.setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
    }

    /**
     * An ExtrasHolder whose extras carry the route as lat/lon maps plus a comment, which the tests
     * pass to makeOrder as the order.
     */
    private fun order(vararg points: Pair<Double, Double>) = object : ExtrasHolder() {}.apply {
        extras = mutableMapOf("route" to points.map { mapOf("lat" to it.first, "lon" to it.second) }, "comment" to "gate 2")
    }

    @Test
    fun anOrderPlacedThroughTheApiComesBackInTheRidersTripsAndCancels() = runBlocking {
        signIn("+99990004455")
        val id = api.makeOrder(order(55.751 to 37.618, 55.776 to 37.655))!!.orderId!!

        // single() also asserts that the new rider has exactly this one trip.
        val placed = api.getTrips(null)!!.orders!!.single()
        assertEquals(id, placed.id)
        assertEquals("ENTERED", placed.statusCode)

        // The cancel passes the status just read. Afterwards the same trip must come back as
        // CLOSED_CANCEL.
        assertEquals(true, api.cancelTrip(id, placed.statusCode, null)!!.success)
        assertEquals("CLOSED_CANCEL", api.getTrips(null)!!.orders!!.single().statusCode)
    }

    @Test
    fun intercitySeatsAreFoundTakenAndCountedOff() = runBlocking {
        signIn("+99990005566")
        val north = JointTripRoutePoint(55.75, 37.61, 1)
        val south = JointTripRoutePoint(45.04, 38.97, 2)
        val found = api.getJointTrips(north, south, "2030-06-01", null)!!.orders!!
        // The ids 501 and 502 and the count 2 are what the backend is expected to hold for this
        // route and day.
        assertEquals(listOf(501L, 502L), found.map { it.id })
        assertEquals(2, api.getJointTripsCount(north, south, "2030-06-01", null)!!.count)

        assertEquals(true, api.enterJointTrip(501, 2)!!.success)
        // Taking 2 seats on trip 501 is expected to leave 1 free.
        assertEquals(1, api.getJointTripInfo(501)!!.getFreeSeats())
        // more seats than are left are refused with the server's reason
        val refused = api.enterJointTrip(502, 9)!!
        assertEquals(false, refused.success)
        assertEquals("Only 4 seats are left", refused.message)
    }

    @Test
    fun aRefusalKeepsTheServersMessageAndNoServerAtAllGivesNoAnswer() = runBlocking {
        signIn("+99990006677")
        val id = api.makeOrder(order(55.751 to 37.618, 55.731 to 37.603))!!.orderId!!
        // the driver is not waiting yet: the server refuses with a reason
        val early = api.addWaitTime(id)!!
        assertEquals(false, early.success)
        assertTrue(early.message!!.isNotBlank())

        // Stopping the server before the last call makes the connection fail.
        backend.stop()
        // a refused connection (as a timeout) reaches the caller as no answer, not as an exception
        assertNull(api.getTrips(null))
    }
}
