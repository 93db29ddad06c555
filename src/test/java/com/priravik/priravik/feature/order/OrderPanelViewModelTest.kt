/*
 * Tests the order panel view model against a StandInBackend that starts with each test instance
 * and stops after each test. Each test signs in, seeds the shared OrderInteractor with a tariff, a
 * route or both, and gets the view model from the Hilt view-model map. It then calls init or
 * createOrder and uses settle to wait on a LiveData value, a route point's title or the backend's
 * stored orders. The deeplink tests put an OrderDeeplink into the OrderDeeplinkRepository, and the
 * initialised view model turns it into route addresses. The assertions compare what the view model
 * or interactor holds with the backend's state, such as its price for a tariff and route or the
 * orders it recorded.
 */
package com.priravik.priravik.feature.order

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.data.local.OrderDeeplinkRepository
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.Tariff
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import json.JsonHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order tab's panel: a route with a tariff fills the route and shows the server's price for it; an order is placed. */
@RunWith(RobolectricTestRunner::class)
class OrderPanelViewModelTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * started backend, and tearDown stops it.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /** The view model as the screens get it: from the view-model map of a view-model component. */
    private fun fromViewModelMap(): OrderPanelViewModel {
        // Finds the nested view-model component class by name and calls its only declared
        // constructor, made accessible first; single() throws if there is more than one. The
        // arguments are the app component, null, a new SavedStateHandle and a retained lifecycle.
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        // The component is cast to Hilt's entry point to read the map from view-model class to
        // provider; getValue throws if OrderPanelViewModel has no entry.
        val map = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
        return map.getValue(OrderPanelViewModel::class.java).get() as OrderPanelViewModel
    }

    @Test
    fun aRouteWithATariffShowsItsPrice() {
        backend.startSignedIn("79990004512")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        // Two lat/lon pairs, used both to seed the route and to compute the expected price from
        // the backend.
        val route = listOf(55.751 to 37.618, 55.972 to 37.414)
        // The tariff is parsed from JSON with the app's Gson, so its fields bind under the same
        // names a server response would use.
        order.setTariff(listOf(JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"business","Name":"Business"}""",
            Tariff::class.java)), Carrier(7, "Fleet", isDefault = 1))
        order.setRoute(route.map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })

        val viewModel = fromViewModelMap()
        // Observed forever so any LiveData derived from other sources stays active and keeps
        // updating, because the test reads .value directly.
        viewModel.calculateDataset.observeForever { }
        viewModel.isRouteFilled.observeForever { }
        viewModel.init(ApplicationProvider.getApplicationContext(), viewModel)
        // Waits until the price calculation has produced a dataset.
        settle { viewModel.calculateDataset.value != null }

        val business = backend.state.tariffs.first { it.code == "business" }
        assertEquals(true, viewModel.isRouteFilled.value)
        // The expected title is the tariff name and ": ", followed by the backend's own price
        // string for that tariff over the same route.
        assertEquals("Business: " + Endpoints.priceString(backend.state.price(business, route)),
            viewModel.calculateDataset.value?.priceTitle)
        assertEquals(true, viewModel.calculateDataset.value?.hasPrice)
    }

    @Test
    fun aMapLinkKeptForTheOrderTabBecomesTheDestination() {
        backend.startSignedIn("79990004513")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.setRoute(listOf(55.751 to 37.618, 55.972 to 37.414).map { RouteAddressDto(latitude = it.first, longitude = it.second) })
        val viewModel = fromViewModelMap()
        viewModel.init(ApplicationProvider.getApplicationContext(), viewModel)

        // As the main screen keeps an order link for the order tab.
        val link = OrderDeeplink(Uri.parse("geo:55.7312,37.6031"), null, OrderDeeplink.DeeplinkState.HandledState)
        runBlocking { provided<OrderDeeplinkRepository>("orderDeeplinkRepositoryProvider").set(link) }
        // Index 1 is the destination, and its title is set once the link's coordinates have been
        // turned into an address.
        settle { order.order.routePoints[1]?.title != null }

        assertEquals("Park Avenue, 22", order.order.routePoints[1]?.title)
        // After the link is applied, the repository holds a link in its initial state again, not
        // the HandledState link that was set.
        assertEquals(true, provided<OrderDeeplinkRepository>("orderDeeplinkRepositoryProvider").get().value?.isInitialState)

        // The standard form: a 0,0 centre and the place in its query.
        val query = OrderDeeplink(Uri.parse("geo:0,0?q=55.776,37.655"), null, OrderDeeplink.DeeplinkState.HandledState)
        runBlocking { provided<OrderDeeplinkRepository>("orderDeeplinkRepositoryProvider").set(query) }
        // Waits for this exact title, because the destination's title is already non-null from the
        // first link.
        settle { order.order.routePoints[1]?.title == "Station Square, 3" }
        assertEquals("Station Square, 3", order.order.routePoints[1]?.title)
    }

    @Test
    fun anOrderLinksPlacesBecomeTheRoutesAddresses() {
        backend.startSignedIn("79990004515")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        val viewModel = fromViewModelMap()
        viewModel.init(ApplicationProvider.getApplicationContext(), viewModel)

        // The from and to query parameters become the first and second route points, in that
        // order.
        val link = OrderDeeplink(Uri.parse("priravik://order?from=55.776,37.655&to=55.972,37.414"), null, OrderDeeplink.DeeplinkState.HandledState)
        runBlocking { provided<OrderDeeplinkRepository>("orderDeeplinkRepositoryProvider").set(link) }
        // getOrNull is used because this test sets no route, so index 1 may not exist until the
        // link is applied.
        settle { order.order.routePoints.getOrNull(1)?.title != null }

        assertEquals(listOf("Station Square, 3", "Airport Road, 7"), order.order.routePoints.take(2).map { it?.title })
    }

    @Test
    fun anOrderCreatedFromThePanelReachesTheServerAndItsTripFollows() {
        backend.startSignedIn("79990004514")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.setTariff(listOf(JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"business","Name":"Business"}""",
            Tariff::class.java)), Carrier(7, "Fleet", isDefault = 1))
        order.setRoute(listOf(55.751 to 37.618, 55.972 to 37.414).map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })
        val viewModel = fromViewModelMap()
        // Every emitted screen state is kept, so the test also sees states that are later
        // replaced.
        val states = mutableListOf<OrderScreenState>()
        viewModel.screenState.observeForever { states += it }

        // The view model itself serves as the coroutine scope for createOrder.
        viewModel.launch { viewModel.createOrder() }
        settle { states.any { it is OrderScreenState.ActiveOrderScreenState } }

        // single() also asserts that exactly one order reached the backend.
        val placed = backend.state.orders.values.single()
        assertEquals("business", placed.tariffCode)
        assertEquals(2, placed.route.size)
        val active = states.filterIsInstance<OrderScreenState.ActiveOrderScreenState>().single()
        // The active state carries the id of the order the backend stored, and a trip.
        assertEquals(placed.id, active.order?.id)
        assertTrue(active.trip != null)
    }
    @Test
    fun anOrderWithoutADestinationIsNotPlaced() {
        backend.startSignedIn("79990004515")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.setTariff(listOf(JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"business","Name":"Business"}""",
            Tariff::class.java)), Carrier(7, "Fleet", isDefault = 1))
        // The route has only an origin, with no second point.
        order.setRoute(listOf(RouteAddressDto(name = "Point", latitude = 55.751, longitude = 37.618)))
        val viewModel = fromViewModelMap()
        val states = mutableListOf<OrderScreenState>()
        viewModel.screenState.observeForever { states += it }

        viewModel.launch { viewModel.createOrder() }
        // Waits for any state at all, then checks which states were never emitted.
        settle { states.isNotEmpty() }

        assertTrue(backend.state.orders.isEmpty())
        assertTrue(states.none { it is OrderScreenState.ActiveOrderScreenState || it == OrderScreenState.LoadingScreenState })
    }
}
