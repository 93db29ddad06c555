package calculate

import androidx.test.core.app.ApplicationProvider
import app.calculate.CalculateUseCase
import app.calculate.GetLastCalculateUseCase
import app.item.ItemQueue
import app.item.TripRepository
import app.linkitems.Result
import app.location.RouteAddressDto
import backend.Endpoints
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import json.JsonHelper
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The order's route and tariff get their price from the server through the component's calculation. */
@RunWith(RobolectricTestRunner::class)
class PriceCalculationTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T {
        val component = PriravikApplication.getAppComponent()
        return (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()
    }

    private fun order(vararg points: Pair<Double, Double>) = OrderRequest(
        tariffs = listOf(JsonHelper.gson.fromJson("""{"ClassID":2,"Code":"comfort"}""", Tariff::class.java)),
        routePoints = points.map { RouteAddressDto(latitude = it.first, longitude = it.second) }.toMutableList()
    )

    private fun calculate(order: OrderRequest) = runBlocking {
        // Each calculation starts the app on this backend before the component's objects are
        // looked up.
        AppStart(backend.baseUrl).start()
        // The view's extras become the request parameters; orEmpty gives an empty value when there
        // are none.
        val params = order.createView(ApplicationProvider.getApplicationContext()).extras.orEmpty()
        CalculateUseCase({ provided<TripRepository>("priceRepository") }, { provided<ItemQueue>("calculateQueueProvider") })
            .calculate(-1L, params)
    }

    @Test
    fun theOrdersRouteAndTariffArePricedByTheServer() {
        val result = calculate(order(55.751 to 37.618, 55.776 to 37.655))

        val comfort = backend.state.tariffs.first { it.code == "comfort" }
        val price = backend.state.price(comfort, listOf(55.751 to 37.618, 55.776 to 37.655))
        val calculation = (result as Result.Success).data
        // The calculation's priceString must match the backend's own formatting of the price it
        // computed.
        assertEquals(Endpoints.priceString(price), calculation.priceString)
        assertEquals(2, calculation.typeId)
        assertEquals(calculation, GetLastCalculateUseCase { provided<ItemQueue>("calculateQueueProvider") }.getLastResult())
    }

    @Test
    fun anOrderWithoutADestinationIsNotPriced() {
        // With a single point, the calculation returns Result.Failure(null) instead of a price.
        assertEquals(Result.Failure(null), calculate(order(55.751 to 37.618)))
    }
}
