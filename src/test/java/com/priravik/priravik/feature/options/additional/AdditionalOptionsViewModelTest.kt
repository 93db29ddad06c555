/*
 * Checks that AdditionalOptionsViewModel prices the order only after markCalculationRequested.
 * With an order in the memory cache and canCalculate set, a first calculate() leaves
 * calculationResultLive null. After the request, the result's price string equals the backend's
 * price for the business tariff over the route. The view model is assembled by hand from the
 * component's provider fields and two private component methods reached by reflection.
 */
package com.priravik.priravik.feature.options.additional

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.countries.FetchCountriesInfoUseCase
import app.countries.GetCountriesInfoUseCase
import app.countries.SyncCountriesFromCache
import app.location.RouteAddressDto
import app.pushmessage.repository.PushMessageRepository
import app.trips2.OrderInteractor
import app.trips2.OrderSender
import app.trips2.TariffsInteractor
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import auth2.AuthRepository
import backend.Endpoints
import backend.StandInBackend
import cache.MemoryCache
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import device.DeviceManager
import json.JsonHelper
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The additional options screen prices the order again on the server once the rider asks for it. */
@RunWith(RobolectricTestRunner::class)
class AdditionalOptionsViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * A getter, so each read fetches the component at that moment, after AppStart has run inside
     * the test.
     */
    private val component get() = PriravikApplication.getAppComponent()

    /**
     * The same reflective read of a component Provider field as in the other tests; an unknown
     * name throws NoSuchFieldException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T =
        (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()

    private fun viewModel(): AdditionalOptionsViewModel {
        // Wrapped in a dagger Lazy, so the repository is fetched only when a countries use case
        // calls get().
        val countries = dagger.Lazy { provided<PushMessageRepository>("countryRepositoryProvider") }
        // calculateUseCase and getSettingsUseCase are private methods of the component, invoked
        // reflectively so that the model gets use cases the component builds.
        return AdditionalOptionsViewModel(
            ApplicationProvider.getApplicationContext(), provided<LoginSession>("loginSessionProvider"),
            provided<TariffsInteractor>("tariffsInteractorProvider"), provided<MemoryCache>("memoryCacheProvider"),
            OrderSender(provided("priravikApiProvider")), provided<OrderInteractor>("orderInteractorProvider"),
            provided<DeviceManager>("deviceManagerProvider"),
            component.javaClass.getDeclaredMethod("calculateUseCase").apply { isAccessible = true }
                .invoke(component) as app.calculate.CalculateUseCase,
            component.javaClass.getDeclaredMethod("getSettingsUseCase").apply { isAccessible = true }
                .invoke(component) as settings.GetSettingsUseCase,
            GetLoginUseCase { provided<AuthRepository>("authRepositoryProvider") },
            FetchCountriesInfoUseCase({ SyncCountriesFromCache(countries) }, { GetCountriesInfoUseCase(countries) })
        )
    }

    @Test
    fun theOrderIsPricedAgainWhenTheRiderAsks() {
        // AppStart runs with this backend's URL before any provider is read.
        AppStart(backend.baseUrl).start()
        val route = listOf(55.751 to 37.618, 55.972 to 37.414)
        // The order is put under the ORDER_OBJECT key of the memory cache, where the model finds
        // it during init. Its tariff is business, and its route has the same two points later used
        // for the expected price.
        provided<MemoryCache>("memoryCacheProvider").put("ORDER_OBJECT", OrderRequest(
            tariffs = listOf(JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"business"}""", Tariff::class.java)),
            routePoints = route.map { RouteAddressDto(latitude = it.first, longitude = it.second) }.toMutableList()
        ))
        val viewModel = viewModel()
        // An empty observer keeps the result LiveData active so its value can be read.
        viewModel.calculationResultLive.observeForever { }
        runBlocking { viewModel.init(Intent().putExtra("canCalculate", true)) }

        // This calculate() comes before markCalculationRequested and must not produce a result.
        viewModel.calculate()
        // The condition is always false, so this only gives any stray result two seconds to post
        // before the null check.
        settle(2_000) { false }
        assertEquals(null, viewModel.calculationResultLive.value)

        viewModel.markCalculationRequested()
        viewModel.calculate()
        settle { viewModel.calculationResultLive.value != null }

        // The expected string is the backend's own price for the business tariff over the same two
        // points, formatted by Endpoints.priceString.
        val business = backend.state.tariffs.first { it.code == "business" }
        assertEquals(Endpoints.priceString(backend.state.price(business, route)),
            viewModel.calculationResultLive.value?.first?.priceString)
        // Once priced, the calculate button state reads as the pair false to true.
        assertEquals(false to true, viewModel.calculateButtonLive.value)
    }
}
