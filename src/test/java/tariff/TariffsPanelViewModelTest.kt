/*
 * Drives TariffsPanelViewModel for the rides category with a signed-in rider. Tariffs come from a
 * StandInBackend server, and the Prices repository parses prices from fixed JSON. An order with
 * one tariff and one pickup is placed in the app's memory cache. The test waits for the first
 * listed tariff to get a price and checks titles and prices in list order. It then taps the second
 * tariff and checks that it alone becomes chosen.
 */
package tariff

import android.content.Context
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.analytics.TariffSelectionView
import app.api2.PriravikApi
import app.auth2.AuthStorage
import app.calculate.CalculatePricesTariffsUseCase
import app.domain.notifications.GetTariffCategoryDeliveryTimeUseCase
import app.item.TripRepository
import app.location.RouteAddressDto
import app.trips2.TariffsInteractor
import app.user.GetUserUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import calculation.dto.CalculatePricesResponseDto
import calculation.dto.CalculateResponseDto
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.OrderRequest
import java.lang.reflect.Proxy
import json.JsonHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tariffs panel of a category: it lists the category's tariffs (from the stand-in backend) with
 * their prices; a tap on a tariff of a single-choice category chooses it.
 * (The server's price calculation has no endpoint in the tree, so its prices are given here.)
 */
@RunWith(RobolectricTestRunner::class)
class TariffsPanelViewModelTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = backend.stop()

    /**
     * Each fetchTrips call ignores its params and parses the same JSON into price responses; the
     * other two fetches return an empty list and a default response.
     */
    private class Prices(private val json: String) : TripRepository {
        override suspend fun fetchTrips(params: Map<String, Any?>): List<CalculatePricesResponseDto?> =
            JsonHelper.gson.fromJson(json, object : TypeToken<List<CalculatePricesResponseDto>>() {}.type)
        override suspend fun fetchActiveTrips(params: Map<String, Any?>) = emptyList<CalculatePricesResponseDto?>()
        override suspend fun fetchTripDetails(tripId: Long, params: Map<String, Any?>) = CalculateResponseDto()
    }

    @Test
    fun listsTheCategorysPricedTariffsAndATappedOneIsChosen() {
        val phone = "79990005533"
        backend.startSignedIn(phone)
        val users = GetUserUseCase { provided<AuthStorage>("authStorageProvider") }
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        runBlocking {
            val done = CompletableDeferred<Throwable?>()
            tariffs.loadTariffs { done.complete(it) }
            // loadTariffs reports through its callback; waiting at most 10 seconds on the deferred
            // makes sure the tariffs are loaded before they are looked up by id.
            withTimeout(10_000) { done.await() }
        }
        // The order the panel's host leaves in the cache: its pickup and tariff.
        val order = OrderRequest(tariffs = tariffs.getTariffsByIds(listOf(1)),
            routePoints = mutableListOf(RouteAddressDto(latitude = 55.751, longitude = 37.618)))
        val cache = provided<MemoryCache>("memoryCacheProvider")
        cache.put("ORDER_OBJECT", order)
        // A dynamic proxy answers every TariffSelectionView call with null, so analytics calls
        // have no effect.
        val analytics = Proxy.newProxyInstance(TariffSelectionView::class.java.classLoader,
            arrayOf(TariffSelectionView::class.java)) { _, _, _ -> null } as TariffSelectionView
        val deliveryTimes = GetTariffCategoryDeliveryTimeUseCase(provided<PriravikApi>("priravikApiProvider"), users,
            IsAuthorizedUseCase({ GetLoginUseCase { provided("authRepositoryProvider") } }, { users }))
        // Prices are keyed by tariff id: 1 gets 120.00 USD and 2 gets 170.00 USD; the third tariff
        // has no entry, so its price stays null.
        val prices = Prices("""[{"key":"1","value":"120.00 USD"},{"key":"2","value":"170.00 USD"}]""")

        val viewModel = TariffsPanelViewModel(context, tariffs, analytics, deliveryTimes,
            CalculatePricesTariffsUseCase { prices }, cache, bundleOf("categoryCode" to "rides"))
        // An empty observer keeps viewModel.tariffs observed, so a LiveData that updates only
        // while active still gets its values.
        viewModel.tariffs.observeForever { }
        // settle waits until the first item has a price, which shows that both the list and the
        // prices have arrived.
        settle { viewModel.categoryItems.value?.second?.firstOrNull()?.price != null }

        val items = viewModel.categoryItems.value!!.second
        assertEquals(listOf("Economy", "Comfort", "Business"), items.map { it.title })
        assertEquals(listOf("120.00 USD", "170.00 USD", null), items.map { it.price })

        // Tapping Comfort, the second item, should make class id 2 the only chosen tariff.
        viewModel.onTariffSelected(items[1])
        settle { viewModel.tariffs.value != null }
        assertEquals(listOf(2), viewModel.tariffs.value!!.map { it.classId })
        assertEquals(listOf(false, true, false), viewModel.categoryItems.value!!.second.map { it.isSelected })
    }
}
