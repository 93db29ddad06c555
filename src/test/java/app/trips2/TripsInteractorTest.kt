package app.trips2

import app.auth2.AuthStorage
import app.data.local.TripDao
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User
import websocket2.TestSockets
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class TripsInteractorTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T {
        val component = PriravikApplication.getAppComponent()
        return (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()
    }

    @Test
    fun `the rider's trips are loaded from the server into the stored list of the rider's city`() = runBlocking {
        val phone = "79990003344"
        val authKey = TestSockets.login(backend, phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        AppStart(backend.baseUrl).start()
        SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(
            User(phone, 0, authKey, "", User.UserLocation("dc-north", 1, 1, "Northport", 55.75, 37.61), "", false, false))
        val trips = provided<TripsRepository>("tripsInteractorProvider")

        assertEquals(listOf(order.id), trips.getTrips(true).map { it.endTime })
        assertEquals(listOf(order.id), provided<TripDao>("tripDaoProvider").getTrips(1).map { it.endTime })
        assertTrue(trips.hasTrips())
    }
}
