/*
 * Checks that EditTripInteractor saves edits to a booked order on a backend that each test starts
 * and tearDown stops. edit() signs in, stores a SEARCHING order with the given route in the
 * backend state, builds a screen and starts the interactor in edit mode for that order's id. It
 * returns once loading has ended. Each test then gets the same interactor back from the screen's
 * ViewModelProvider and changes the trip through the memory cache or the tariff picker. It calls
 * saveChanges and checks the extras the backend recorded for the order.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.trips2.TariffsInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.struct.Footnote
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Editing a booked order: the loaded trip is changed and the change is saved to the order on the server. */
@RunWith(RobolectricTestRunner::class)
class EditTripInteractorTest {
    /**
     * The backend starts when the test instance is built, so each test gets a fresh one.
     */
    private val backend = StandInBackend().start()
    private val phone = "79990008833"
    private val from = mapOf("lat" to 55.75, "lon" to 37.61)

    @After
    fun tearDown() = backend.stop()

    /** The booked order of [route] opened for editing on a screen; gives the order and the screen. */
    private fun edit(vararg route: Map<String, Any?>): Pair<BackendState.Order, MainActivityV2Test.Screen> {
        // Sign-in comes first so the stored order's phone matches the session.
        backend.startSignedIn(phone)
        // The id comes from the backend state, and the order is stored under it before the screen
        // opens, so the interactor's load can find it.
        val order = BackendState.Order(backend.state.nextId(), phone, route.toList(),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).setup().get()
        // Because the ViewModelProvider is keyed by the screen, the tests get this same instance
        // again after edit returns.
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        edit.init(screen, Intent().putExtra("extraMode", "editTrip").putExtra("extraTripId", order.id))
        // Tests begin only after isLoading turns false, so they start from the loaded trip.
        settle { edit.isLoading.value == false }
        return order to screen
    }

    @Test
    fun aChangedCommentIsSavedToTheBookedOrder() {
        val (order, screen) = edit(from, mapOf("lat" to 55.77, "lon" to 37.65))
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        // The additional options screen leaves its comment in the cache for the edited trip.
        val cache = provided<MemoryCache>("memoryCacheProvider")
        // The flag is set together with COMMENT so applyCachedOptions takes the comment into the
        // edited trip.
        cache.put("NEED_READ_OPTIONS", true)
        cache.put("COMMENT", "Entrance 2, please call")
        runBlocking { edit.applyCachedOptions() }
        runBlocking { edit.saveChanges() }

        assertEquals(true, edit.saveResult.value?.success)
        assertEquals("Entrance 2, please call", backend.state.orderExtras[order.id]?.get("comment"))
        assertEquals(false, edit.isSaving.value)
    }

    @Test
    fun aTariffPickedForTheTripIsSavedWithIt() {
        val (order, screen) = edit(from, mapOf("lat" to 55.77, "lon" to 37.65))
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        val loaded = CompletableDeferred<Throwable?>()
        tariffs.loadTariffs { loaded.complete(it) }
        // A null result means the tariffs loaded without error; the 20 s timeout fails the test
        // rather than letting it hang.
        assertNull(runBlocking { withTimeout(20_000) { loaded.await() } })
        val picker = ViewModelProvider(screen)[EditTripTariffsViewModel::class.java]
        // Only tariff id 2 is picked, and the saved extra reads back as the number 2.0.
        runBlocking { picker.setTariffs(tariffs.getTariffsByIds(listOf(2)), null) }
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        runBlocking { edit.saveChanges() }

        assertEquals(listOf(2.0), backend.state.orderExtras[order.id]?.get("tariffTypes"))
    }

    @Test
    fun aTripWithoutItsDestinationIsNotSaved() {
        // The route has only the starting point.
        val (order, screen) = edit(from)
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        runBlocking { edit.saveChanges() }

        // When the check fails it leaves an AltTextFootnote, stores no extras for the order and
        // produces no save result.
        assertTrue(edit.tripCheckResult.value is Footnote.AltTextFootnote)
        assertNull(backend.state.orderExtras[order.id])
        assertNull(edit.saveResult.value)
    }
}
