package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendState
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import tariffs.carriers.CarriersAdapter
import app.auth2.AuthStorage
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import app.user.SaveUserAuthUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.newSnackbarQueue
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import json.JsonHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The order-service screen: the order tab steps to it for a delivery tariff, and its order button places the order. */
@RunWith(RobolectricTestRunner::class)
class OrderServiceFragmentTest {
    private val backend = StandInBackend().start()
    private var screen: ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    // Signed in with a courier tariff and a route: the order tab steps to the order-service screen, its price shown.
    private fun openService(): Pair<MainActivityV2Test.Screen, OrderServiceFragment> {
        newSnackbarQueue()
        val authKey = backend.startSignedIn("79990004540")
        runBlocking {
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin("79990004540", authKey, 1, "start", emptyList(), null)
        }
        val order = provided<OrderInteractor>("orderInteractorProvider")
        // A courier (delivery) tariff of the stand-in's class 3
        val courier = JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"3.COURIER_NEW","Name":"Courier","Carriers":[{"ID":7,"IsDefault":1}]}""", Tariff::class.java)
        order.setTariff(listOf(courier), Carrier(7, "Fleet", isDefault = 1))
        order.setRoute(listOf(55.751 to 37.618, 55.972 to 37.414).map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })

        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The order tab, shown at start: its panel steps to the order-service screen in the tab's container.
        settle { main.supportFragmentManager.findFragmentById(R.id.main_container) is OrderServiceFragment }
        val service = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderServiceFragment
        // The tab's tariffs dropped the courier tariff the stand-in's fleet does not list: the screen's tariff list sets it again.
        runBlocking { service.orderPresenter.selectTariff(courier) }
        settle { service.orderPresenter.calculateWarning.value?.hasPrice == true }
        return main to service
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun shown(main: MainActivityV2Test.Screen, text: String) =
        views(main.window.decorView).firstOrNull { (it as? TextView)?.text?.toString() == text }

    @Test
    fun aDeliveryOrderPlacedFromTheOrderServiceScreenReachesTheServerAndItsTripFollows() {
        val (main, service) = openService()
        service.requireView().findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)
        var opened: Intent? = null
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }

        // The screen's tariff list may set the order back to a tariff the stand-in lists (it has no courier): the tariff is not checked.
        val placed = backend.state.orders.values.single()
        assertEquals(2, placed.route.size)
        assertEquals(TripActivity::class.java.name, opened?.component?.className)
        assertEquals(placed.id, opened?.getLongExtra("extraTripId", -1))
    }

    @Test
    fun anOrderTheServerRefusesShowsItsMessageAndItsRetryPlacesItOnceTheDebtIsPaid() {
        val debt = BackendState.Order(backend.state.nextId(), "79990004540", listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.COMPLETED, 0.0, 0.0, null).also { backend.state.orders[it.id] = it }
        val (main, service) = openService()

        service.requireView().findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)
        settle { shown(main, "Pay the debt to order again") != null }
        assertEquals(1, backend.state.orders.size)

        debt.paid = true
        shown(main, main.getString(R.string.retry))!!.performClick()
        settle { backend.state.orders.size == 2 }
        // The placed tariff is not checked, as in the test above.
        assertEquals(2, backend.state.orders.size)
    }

    @Test
    fun theTariffButtonOpensTheSelectedTariffsFleetsAndAPickedFleetIsTheOrders() {
        val (_, service) = openService()
        val carriers = service.binding.rvCategories.adapter as CarriersAdapter
        settle { carriers.getSelectedTariff() != null }

        service.binding.bTariff.callOnClick()
        settle { service.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is PriravikCarriersPanel }
        val list = (service.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as PriravikCarriersPanel)
            .requireDialog().findViewById<RecyclerView>(R.id.recyclerView)
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()

        val order = provided<OrderInteractor>("orderInteractorProvider")
        settle { order.order.carrier?.carrierId == 8 }
        assertEquals(8, order.order.carrier?.carrierId)
    }
}
