package com.priravik.priravik.feature.order_service

import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import json.JsonHelper
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order-service screen's model: the route's price shows, the order reaches the server. */
@RunWith(RobolectricTestRunner::class)
class OrderServiceViewModelTest {
    /**
     * Each test instance starts its own backend, and tearDown stops it.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theRoutesPriceShowsAndTheOrderReachesTheServer() {
        backend.startSignedIn("79990004531")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        // These are latitude and longitude pairs. The same list feeds both setRoute and the
        // backend's price below, so the shown price and the expected price come from the same
        // points.
        val route = listOf(55.751 to 37.618, 55.972 to 37.414)
        // The tariff is parsed from JSON with code "business", the code the backend's tariff
        // lookup and the order check below both match on.
        order.setTariff(listOf(JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"business","Name":"Business"}""",
            Tariff::class.java)), Carrier(7, "Fleet", isDefault = 1))
        order.setRoute(route.map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })
        // As the screens get it: from the view-model map of a view-model component
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        // The component is cast to the factories entry point, and the map is keyed by view-model
        // class. getValue throws if OrderServiceViewModel is not in it.
        val viewModel = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
            .getValue(OrderServiceViewModel::class.java).get() as OrderServiceViewModel

        // An empty observer keeps the LiveData active for the whole test, so values that only flow
        // to an active LiveData still reach it.
        viewModel.calculateWarning.observeForever { }
        viewModel.init(ApplicationProvider.getApplicationContext(), viewModel)
        // The title is compared only once the model has published a warning, since it is null
        // until then.
        settle { viewModel.calculateWarning.value != null }
        val business = backend.state.tariffs.first { it.code == "business" }
        assertEquals("Business: " + Endpoints.priceString(backend.state.price(business, route)),
            viewModel.calculateWarning.value?.priceTitle)

        // createOrder runs in the model's own coroutine scope.
        viewModel.launch { viewModel.createOrder() }
        settle { backend.state.orders.isNotEmpty() }
        // single() also fails if the order was sent more than once.
        assertEquals("business", backend.state.orders.values.single().tariffCode)
    }
}
