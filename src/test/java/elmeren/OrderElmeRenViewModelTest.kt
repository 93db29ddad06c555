/*
 * Runs OrderElmeRenViewModel against StandInBackend, using the app's own OrderInteractor and
 * MemoryCache obtained through `provided`. The test puts a two-point route and one courier tariff
 * on the interactor, then asks the view model to check parcel delivery and waits until a tariff
 * list appears. The listed prices are compared with those the backend state computes for the same
 * route. Choosing "comfort" both marks that item and stores the tariff in the memory cache;
 * checking again with false empties the list at once.
 */
package elmeren

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.struct.Tariff
import json.JsonHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Parcel delivery of an intercity courier order: the route's tariffs priced by the server; a chosen one is kept for the
 * order; a town order has none.
 */
@RunWith(RobolectricTestRunner::class)
class OrderElmeRenViewModelTest {
    /**
     * Started when the test object is built and stopped in tearDown.
     */
    private val backend = StandInBackend().start()

    /**
     * Kept so tearDown can destroy whatever screen the test created.
     */
    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen is only created: started, its order tab would open the delivery screen for the courier tariff,
    // whose own parcel check shares the memory cache this test reads.
    @After
    fun tearDown() {
        mainScreen?.destroy()
        backend.stop()
    }

    /**
     * Idles the main looper every 20 ms until the check holds, giving up after 15 s without
     * throwing, so the assertion that follows reports the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anIntercityCourierOrderListsThePricedParcelTariffsAndKeepsTheChosenOne() {
        backend.startSignedIn("79990007722")
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.create().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Latitude and longitude pairs. The same list goes to both the interactor and the
        // backend's price function, so the expected prices match the requested route.
        val route = listOf(55.751 to 37.618, 56.326 to 44.006)
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.setRoute(route.map { RouteAddressDto(latitude = it.first, longitude = it.second) })
        // One tariff is parsed from JSON with Gson and set on the interactor; the second argument
        // is null.
        order.setTariff(listOf(JsonHelper.gson.fromJson("""{"ClassID":9,"Code":"COURIER_NEW","Carriers":[{"ID":1,"IsDefault":1}]}""", Tariff::class.java)), null)
        val parcel = ViewModelProvider(screen)[OrderElmeRenViewModel::class.java]

        // true here and false at the end are the intercity and town cases of the class comment.
        parcel.checkParcelDelivery(true, screen)
        waitFor { parcel.tariffItems.value?.isNotEmpty() == true }

        // Expected prices follow the backend's tariff order and Endpoints.priceString formatting,
        // so both the order and the text must match.
        val prices = backend.state.tariffs.map { Endpoints.priceString(backend.state.price(it, route)) }
        assertEquals(prices, parcel.tariffItems.value!!.map { it.price })
        parcel.selectTariff("comfort")
        waitFor { parcel.tariffItems.value?.any { it.isSelected } == true }
        assertEquals(listOf("comfort"), parcel.tariffItems.value!!.filter { it.isSelected }.map { it.code })
        // The chosen tariff is read back from the memory cache as a Boolean and Tariff pair under
        // the key "ParcelDeliveryTariff".
        val kept = provided<MemoryCache>("memoryCacheProvider").get<Pair<Boolean, Tariff?>>("ParcelDeliveryTariff")
        assertEquals("comfort", kept?.second?.code)

        parcel.checkParcelDelivery(false, screen)
        // Checked without waiting, so the list must already be empty when the call returns.
        assertEquals(emptyList<ParcelDeliveryTariffItem>(), parcel.tariffItems.value)
    }
}
