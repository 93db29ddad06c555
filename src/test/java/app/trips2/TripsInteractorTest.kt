package app.trips2

import app.data.local.TripDao
import app.place.GeoPoint
import app.place.RouteAddress
import app.routepoint.RoutePoint
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripsInteractorTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend and state.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /** Starts the app on the stand-in backend with [phone] signed in, in the city with id 1. */
    private fun signIn(phone: String) {
        backend.startSignedIn(phone)
    }

    @Test
    fun `the rider's trips are loaded from the server into the stored list of the rider's city`() = runBlocking {
        val phone = "79990003344"
        // The order is put into backend state under its own id before sign-in, so the first load
        // from the server already sees it.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        signIn(phone)
        val trips = provided<TripsRepository>("tripsInteractorProvider")

        // getTrips(true) must return the server's order, and the test expects each trip's endTime
        // to carry that order's id.
        assertEquals(listOf(order.id), trips.getTrips(true).map { it.endTime })
        // The DAO is read for city id 1, the city signIn stores the rider in, so the loaded trips
        // must be saved under that city.
        assertEquals(listOf(order.id), provided<TripDao>("tripDaoProvider").getTrips(1).map { it.endTime })
        assertTrue(trips.hasTrips())
    }

    @Test
    fun `a ride paid to the driver is marked paid on the server`() = runBlocking {
        val phone = "79990004455"
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.COMPLETED, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        signIn(phone)

        // The call must report success, and the server-side order object must have its paid flag
        // set, so the request has to reach the backend.
        assertEquals(true, provided<TripsRepository>("tripsInteractorProvider").pay2DriverPaid(order.id)?.success)
        assertTrue(order.paid)
    }

    @Test
    fun `the rider's favourites are loaded from the server into the stored ones`() = runBlocking {
        val phone = "79990005566"
        // Favourites use the server's field names. "Name" maps to name, and the integer ID 5
        // becomes templateId 5L.
        backend.state.favorites[phone] = mutableListOf(mutableMapOf("ID" to 5, "Name" to "Home", "Position" to 0))
        signIn(phone)
        val favorites = provided<FavoritesRepository>("favoritesInteractorProvider")

        assertEquals(listOf("Home"), favorites.getFavorites(true).map { it.name })
        assertEquals(listOf(5L), favorites.getAllFavorites()?.map { it.templateId })
    }

    @Test
    fun `a repeated trip keeps the finished trip's route and a return trip takes it the other way round`() = runBlocking {
        val phone = "79990003355"
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61, "Title" to "Home"),
            mapOf("lat" to 55.70, "lon" to 37.50, "Title" to "Work")), "economy", 250.0, BackendState.COMPLETED, 0.0, 0.0, null,
            cityId = 1).also { backend.state.orders[it.id] = it }
        signIn(phone)
        val orders = provided<OrderInteractor>("orderInteractorProvider")

        // With true as the second argument, the points keep the finished trip's order, Home then
        // Work.
        orders.repeatTrip(order.id, true, false)
        assertEquals(listOf("Home", "Work"), orders.order.routePoints.map { it?.title })
        // With false as the second argument, the same two points come back reversed.
        orders.repeatTrip(order.id, false, false)
        assertEquals(listOf("Work", "Home"), orders.order.routePoints.map { it?.title })
    }

    @Test
    fun `the shared trips between two cities on a day are found on the server`() = runBlocking {
        signIn("79990007788")
        val jointTrips = provided<TripsService>("jointTripsInteractorProvider")
        fun at(lat: Double, lon: Double) = RoutePoint(pointData = RouteAddress(coordinate = GeoPoint(lat, lon)))
        val northToSouth = listOf(at(55.75, 37.61), at(45.04, 38.97))
        // The time is set in UTC, so the day asked for does not depend on the machine's time zone.
        val day = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { set(2030, Calendar.JUNE, 1, 12, 0, 0) }.time

        assertEquals(2, jointTrips.countTrips(northToSouth, day))
        assertEquals(2, jointTrips.fetchRoutes(northToSouth, day).size)
        // The reversed route is asked with a null day, and the test expects one trip.
        assertEquals(1, jointTrips.countTrips(northToSouth.reversed(), null))
    }
}
