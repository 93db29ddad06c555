/*
 * Drives the extended car tariffs view model end to end on Robolectric against a local backend.
 * Before the screen is built, the tariffs are loaded, and the order is given a two-point route and
 * tariff 1, so the view model finds both when it starts. The test then waits for every row to
 * carry a price and compares the prices with the backend's own pricing for the same route. Finally
 * it taps tariff 2 and checks that the selection moves to it rather than being added to.
 */
package com.priravik.priravik.feature.tariffs.extended_car_tariffs

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The car tariffs' table: the CAR category's tariffs priced by the server for the order's route, the order's tariff
 * chosen; in a single-choice category a tapped tariff replaces it.
 */
@RunWith(RobolectricTestRunner::class)
class ExtendedCarTariffsViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Polls check on the test thread for up to 15 seconds, idling the paused main looper between
     * tries so that posted LiveData updates land. It returns silently on timeout, so the assertion
     * that follows is what reports a failure.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theCarTariffsArePricedForTheRouteAndATapReplacesTheChoice() = runBlocking {
        backend.startSignedIn("79990007711")
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        val loaded = CompletableDeferred<Throwable?>()
        tariffs.loadTariffs { loaded.complete(it) }
        settle { loaded.isCompleted }
        assertNull(loaded.await())
        val route = listOf(55.751 to 37.618, 55.776 to 37.655)
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.setRoute(route.map { RouteAddressDto(latitude = it.first, longitude = it.second) })
        order.setTariff(tariffs.getTariffsByIds(listOf(1)), null)

        // On its own screen, as the order tab opens it.
        val screen = Robolectric.buildActivity(ExtendedCarTariffsActivity::class.java, Intent()).setup().get()
        val table = ViewModelProvider(screen)[ExtendedCarTariffsViewModel::class.java]
        // Prices can arrive after the rows do, so an empty price string means that row is not
        // priced yet.
        waitFor { table.tariffItems.value?.all { it.price.isNotEmpty() } == true }

        // The expected prices are built in the backend's tariff order, so this assertion also
        // checks that the rows keep that order.
        val prices = backend.state.tariffs.map { Endpoints.priceString(backend.state.price(it, route)) }
        assertEquals(prices, table.tariffItems.value!!.map { it.price })
        assertEquals(listOf(1), table.tariffItems.value!!.filter { it.isSelected }.map { it.id })

        table.selectTariff(table.tariffItems.value!!.first { it.id == 2 })
        waitFor { table.tariffItems.value?.first { it.id == 2 }?.isSelected == true }
        // After refreshTariffs, tariffs must hold only class 2: the tapped tariff replaced tariff
        // 1 instead of joining it.
        table.refreshTariffs()
        assertEquals(listOf(2), table.tariffs.value!!.map { it.classId })
    }
}
