package com.priravik.priravik.feature.order

import android.content.Intent
import android.os.Looper
import android.view.View
import app.auth2.AuthStorage
import app.location.RouteAddressDto
import app.user.SaveUserAuthUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import cache.MemoryCache
import kotlinx.coroutines.runBlocking
import app.trips2.OrderInteractor
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.feature.widget.SearchJointTripsButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.ui.fragments.TimePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The main screen's order tab: a route with a tariff shows its price, and the order button places the order. */
@RunWith(RobolectricTestRunner::class)
class OrderPanelFragmentTest {
    private val backend = StandInBackend().start()
    private var screen: ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /** The main screen, moved to its order tab (from the trips tab: the first tab starts selected with no event). */
    private fun openOrderTab(): MainActivityV2Test.Screen {
        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        main.findViewById<View>(R.id.tab_orders).performClick()
        main.findViewById<View>(R.id.tab_destinations).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun anOrderPlacedFromTheOrderTabReachesTheServerAndItsTripFollows() {
        val authKey = backend.startSignedIn("79990004520")
        // The app's own login answer: the panel orders once the login is complete.
        runBlocking {
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin("79990004520", authKey, 1, "start", emptyList(), null)
        }
        val order = provided<OrderInteractor>("orderInteractorProvider")
        val route = listOf(55.751 to 37.618, 55.972 to 37.414)
        order.setRoute(route.map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })

        val main = openOrderTab()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is OrderPanelFragment)
        val button = main.findViewById<PriceTextAccentButton>(R.id.bPrice)
        // The tab chooses the fleet's first tariff for the order.
        val economy = backend.state.tariffs.first { it.code == "economy" }
        val price = "Economy: " + Endpoints.priceString(backend.state.price(economy, route))
        settle { button.getPriceTitleText()?.toString() == price }
        assertEquals(price, button.getPriceTitleText()?.toString())

        button.performSectionClick(1)
        var opened: Intent? = null
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }

        val placed = backend.state.orders.values.single()
        assertEquals("economy", placed.tariffCode)
        assertEquals(2, placed.route.size)
        // The main screen follows the placed order on its trip screen.
        assertEquals(TripActivity::class.java.name, opened?.component?.className)
        assertEquals(placed.id, opened?.getLongExtra("extraTripId", -1))
    }

    @Test
    fun aRiderWhoseLoginIsNotCompleteIsSentToLoginAndNoOrderIsPlaced() {
        backend.startSignedIn("79990004521")
        provided<OrderInteractor>("orderInteractorProvider").setRoute(listOf(55.751 to 37.618, 55.972 to 37.414)
            .map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        settle { panel.orderViewModel.isAuthorized.value == false }

        main.findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)

        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        assertTrue(backend.state.orders.isEmpty())
    }

    @Test
    fun aLaterDayPickedInThePreOrderPickerBecomesTheOrdersTimeOnItsDateButton() {
        backend.startSignedIn("79990004522")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        val shown = panel.requireView().findViewById<View>(R.id.bDate).findViewById<android.widget.TextView>(R.id.tvText)
        val before = shown.text.toString()

        panel.requireView().findViewById<View>(R.id.bTime).findViewById<View>(R.id.btnAction).performClick()
        settle { panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is TimePicker }
        val picker = (panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as TimePicker).requireDialog()
        picker.findViewById<kankan.wheel.widget.WheelView>(R.id.dayWheel).scrollTo(1)
        picker.findViewById<kankan.wheel.widget.WheelView>(R.id.hourWheelNonRtl).scrollTo(3)
        picker.findViewById<View>(R.id.button_standart).performClick()
        settle { shown.text.toString() != before }

        assertTrue(order.getPointTime(null)!!.time > System.currentTimeMillis() + 60 * 60_000L)
        assertTrue(shown.text.isNotBlank() && shown.text.toString() != before)
    }

    @Test
    fun aRouteBetweenCitiesWithSharedTripsShowsTheirCountAndItsButtonOpensTheirSearch() {
        backend.startSignedIn("79990004523")
        provided<OrderInteractor>("orderInteractorProvider").setRoute(listOf(55.751 to 37.618, 45.035 to 38.975)
            .map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })
        val main = openOrderTab()
        val button = main.findViewById<SearchJointTripsButton>(R.id.vJointTrips)
        // The stand-in's Calculate counts its two trips from Northport to Southbay.
        settle { button.tripsCount == 2 }

        assertEquals(View.VISIBLE, button.visibility)
        button.callOnClick()
        settle { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(JointTripActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
