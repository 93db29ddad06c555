/*
 * Drives the main screen's order tab against the test backend. The helpers sign a phone in and set
 * the OrderInteractor's route, open the main screen on its order tab, run the address search
 * screen and hand its pick back, and place an order with the price button's second section. The
 * tests check the shown price and the placed order, the location offer, the redirect to login and
 * the pre-order picker. They also cover a barred rider's denied panel, the tariff and payment
 * labels, route editing and the options comment, as well as the time, payment and tariff links and
 * the shared trips button. The single main screen controller is kept in a field so tearDown can
 * close it.
 */
package com.priravik.priravik.feature.order

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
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
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.route.EditRoutePanel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The main screen's order tab: a route with a tariff shows its price, and the order button places the order. */
@RunWith(RobolectricTestRunner::class)
class OrderPanelFragmentTest {
    private val backend = StandInBackend().start()
    /**
     * Null until a test builds the main screen; the safe calls in tearDown cover tests that never
     * open one.
     */
    private var screen: ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /** The main screen, moved to its order tab (from the trips tab: the first tab starts selected with no event). */
    private fun openOrderTab(): MainActivityV2Test.Screen {
        // Built with an empty intent, so no link action applies at start.
        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        main.findViewById<View>(R.id.tab_orders).performClick()
        main.findViewById<View>(R.id.tab_destinations).performClick()
        // Idling the main looper lets the tab switch and its fragment transaction finish before
        // callers look up the container fragment.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** [phone] signed in with the app's own login answer (the panel orders once the login is complete), a route of [route]. */
    private fun signedInWithRoute(phone: String, route: List<Pair<Double, Double>> = listOf(55.751 to 37.618, 55.972 to 37.414)): OrderInteractor {
        // startSignedIn returns the auth key the backend accepts for the phone. That key is then
        // written into the app's login state through UpdateLoginUseCase, with 1 and "start" as its
        // third and fourth arguments.
        val authKey = backend.startSignedIn(phone)
        runBlocking {
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
        }
        // The route is set after the login is saved. Each point is named "Point" with the given
        // coordinates, and the first pair is the pickup.
        return provided<OrderInteractor>("orderInteractorProvider")
            .also { it.setRoute(route.map { p -> RouteAddressDto(name = "Point", latitude = p.first, longitude = p.second) }) }
    }

    /** The address search a [tap] opens: [query] typed, the first address picked and handed back to the tab. */
    private fun search(main: MainActivityV2Test.Screen, query: String, tap: () -> Unit) {
        tap()
        var opened: Intent? = null
        // nextStartedActivity consumes the intent the tap started; the block keeps it in opened
        // once it appears.
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }
        val search = Robolectric.buildActivity(AddressSearchActivity::class.java, opened).setup().get()
        search.findViewById<EditText>(R.id.searchInput).setText(query)
        val list = search.findViewById<RecyclerView>(R.id.addressList)
        // The typed query's answer (before it, the list may hold the address under the map's centre).
        settle { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title)?.text?.contains(query, true) == true }
        // Taps the first row, then passes the search screen's result code and data back to the
        // main screen as the result for the intent it opened.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(main).receiveResult(opened, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    private fun placeOrder(main: MainActivityV2Test.Screen) {
        // Section 1 of the price button is the order action in these tests. The wait ends as soon
        // as the backend holds any order.
        main.findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)
        settle { backend.state.orders.isNotEmpty() }
    }

    @Test
    fun anOrderPlacedFromTheOrderTabReachesTheServerAndItsTripFollows() {
        val route = listOf(55.751 to 37.618, 55.972 to 37.414)
        signedInWithRoute("79990004520", route)

        val main = openOrderTab()
        // The container must hold OrderPanelFragment after openOrderTab, or the later lookups
        // could not reach the panel.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is OrderPanelFragment)
        val button = main.findViewById<PriceTextAccentButton>(R.id.bPrice)
        // The tab chooses the fleet's first tariff for the order.
        val economy = backend.state.tariffs.first { it.code == "economy" }
        // The expected title is "Economy: " followed by the backend's price for economy over the
        // two points, formatted by Endpoints.priceString.
        val price = "Economy: " + Endpoints.priceString(backend.state.price(economy, route))
        settle { button.getPriceTitleText()?.toString() == price }
        assertEquals(price, button.getPriceTitleText()?.toString())
        assertTrue(button.findViewById<View>(R.id.price_button_price_title).isShown)

        // Tapping the order section places the order; the main screen then starts the trip screen,
        // caught below as opened.
        button.performSectionClick(1)
        var opened: Intent? = null
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }

        // single() also checks that exactly one order reached the backend.
        val placed = backend.state.orders.values.single()
        assertEquals("economy", placed.tariffCode)
        assertEquals(2, placed.route.size)
        // The main screen follows the placed order on its trip screen.
        assertEquals(TripActivity::class.java.name, opened?.component?.className)
        // -1 as the default makes a missing trip id extra fail the comparison.
        assertEquals(placed.id, opened?.getLongExtra("extraTripId", -1))
    }

    @Test
    fun withLocationOffTheTabOffersOnceToTurnItOnForThePickupAndOpensTheLocationSettings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The permission is granted but both the GPS and network providers are off, so location is
        // unavailable even though the app may use it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // A static flag on the fragment, set to true so the offer is due. It is expected to be
        // false once the offer shows, which keeps it to a single offer.
        OrderPanelFragment.needLocationExplanation = true
        // On line (as the start command has it), so the main screen's no-connection bar doesn't cover the offer.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet and validated capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })

        // The tab the main screen opens with (its offer ends with it when the rider moves to another tab).
        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        // The snackbar's text, or null while no snackbar is on screen.
        fun text() = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        settle { text() != null }
        assertEquals(main.getString(R.string.location_explanation_for_first_address), text())
        val turnOn = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals(main.getString(R.string.turn_on), turnOn.text.toString())
        assertFalse(OrderPanelFragment.needLocationExplanation)

        turnOn.performClick()
        var opened: Intent? = null
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened?.action)
    }

    @Test
    fun aRiderWhoseLoginIsNotCompleteIsSentToLoginAndNoOrderIsPlaced() {
        backend.startSignedIn("79990004521")
        // Signed in on the backend but without UpdateLoginUseCase, unlike signedInWithRoute, so
        // the app's login stays incomplete.
        provided<OrderInteractor>("orderInteractorProvider").setRoute(listOf(55.751 to 37.618, 55.972 to 37.414)
            .map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        // isAuthorized turning false shows the panel has judged the login before the tap.
        settle { panel.orderViewModel.isAuthorized.value == false }

        main.findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)

        // The login screen must be the first activity started, and no order may reach the backend.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        assertTrue(backend.state.orders.isEmpty())
    }

    @Test
    fun aLaterDayPickedInThePreOrderPickerBecomesTheOrdersTimeOnItsDateButton() {
        // No route is set in this test; only the chosen time is checked.
        backend.startSignedIn("79990004522")
        val order = provided<OrderInteractor>("orderInteractorProvider")
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        val shown = panel.requireView().findViewById<View>(R.id.bTime).findViewById<android.widget.TextView>(R.id.tvText)
        val before = shown.text.toString()

        panel.requireView().findViewById<View>(R.id.bTime).findViewById<View>(R.id.btnAction).performClick()
        // The picker is a dialog fragment in the panel's child fragment manager, under
        // FRAGMENT_DIALOG_TAG.
        settle { panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is TimePicker }
        val picker = (panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as TimePicker).requireDialog()
        // Index 1 on the day wheel and index 3 on the hour wheel, a choice the test expects to
        // land more than an hour ahead.
        picker.findViewById<kankan.wheel.widget.WheelView>(R.id.dayWheel).scrollTo(1)
        picker.findViewById<kankan.wheel.widget.WheelView>(R.id.hourWheelNonRtl).scrollTo(3)
        picker.findViewById<View>(R.id.button_standart).performClick()
        settle { shown.text.toString() != before }

        // getPointTime(null) must be non-null. 60 * 60_000L is 3,600,000 ms, so the picked time
        // must be more than one hour past the current clock.
        assertTrue(order.getPointTime(null)!!.time > System.currentTimeMillis() + 60 * 60_000L)
        assertTrue(shown.text.isNotBlank() && shown.text.toString() != before)
    }

    @Test
    fun aRiderTheServerBarsFromOrderingGetsTheDeniedPanelWhoseCallGoesToTheCallCentreAndNoOrder() {
        // The phone is barred and a call centre number is set on the backend before sign-in and
        // before the tab opens.
        backend.state.barred += "79990004523"
        backend.state.callCenterNumber = "79990000100"
        signedInWithRoute("79990004523")
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        // Waits until the denial reaches the panel before the order button is tapped.
        settle { panel.orderViewModel.isOrderDenied.value == true }

        main.findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)
        settle { panel.childFragmentManager.findFragmentByTag("denied_create_order") is DeniedCreateOrderPanel }

        (panel.childFragmentManager.findFragmentByTag("denied_create_order") as DeniedCreateOrderPanel)
            .requireView().findViewById<View>(R.id.deniedCallCenterButton).performClick()
        // The call button is expected to start an intent whose data is tel: followed by the
        // configured number, here tel:79990000100.
        assertEquals("tel:79990000100", shadowOf(main).nextStartedActivity?.data?.toString())
        assertTrue(backend.state.orders.isEmpty())
    }

    @Test
    fun theTariffAndPaymentButtonsNameTheOrdersFleetAndPaymentMethod() {
        signedInWithRoute("79990004529")
        val main = openOrderTab()
        // The tvText label inside the button with the given id.
        fun text(id: Int) = main.findViewById<View>(id).findViewById<TextView>(R.id.tvText).text.toString()
        settle { text(R.id.bTariff).isNotEmpty() && text(R.id.bPayment).isNotEmpty() }

        // The tariff button is expected to name the backend's first fleet, and the payment button
        // to read Cash.
        assertEquals(backend.state.fleets.first().name, text(R.id.bTariff))
        assertEquals("Cash", text(R.id.bPayment))
        // Neither shimmer placeholder may still be shown once both labels are filled.
        assertFalse(main.findViewById<View>(R.id.bTariffShimmer).isShown || main.findViewById<View>(R.id.bPaymentShimmer).isShown)
        // The tariffs are in: their row shows without its loading band.
        assertFalse(main.findViewById<View>(R.id.lCategoriesShimmer).isShown)
    }

    @Test
    fun aChangedPickupAndAStopAddedInTheRouteEditorGoInThePlacedOrder() {
        // The route runs from 55.731 to 55.753. The first search replaces the pickup and the
        // second adds a third point.
        val order = signedInWithRoute("79990004524", listOf(55.731 to 37.603, 55.753 to 37.621))
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        // performPointClick on the pickup opens the address search, where "station" is expected to
        // resolve to Station Square, 3.
        search(main, "station") { main.findViewById<RoutePointView>(R.id.rpvFrom).performPointClick() }
        settle { order.order.routePoints.first()?.title == "Station Square, 3" }

        // A pickup and a destination: the destination opens the route editor, whose last row adds a stop.
        main.findViewById<RoutePointView>(R.id.rpvTo).performPointClick()
        settle { panel.childFragmentManager.findFragmentByTag("edit_route") != null }
        val rows = (panel.childFragmentManager.findFragmentByTag("edit_route") as EditRoutePanel).requireDialog()
            .findViewById<RecyclerView>(R.id.pointsList)
        // Rows 0 and 1 are the two route points; row 2 is the add-stop row, which must be laid out
        // before it can be tapped.
        settle { rows.findViewHolderForAdapterPosition(2) != null }
        search(main, "airport") { rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick() }
        // The third route point appearing shows the airport pick has reached the order.
        settle { order.order.routePoints.getOrNull(2) != null }
        placeOrder(main)

        // Latitudes in route order: the searched pickup 55.776, the original destination 55.753,
        // and the added airport 55.972 last.
        assertEquals(listOf(55.776, 55.753, 55.972), backend.state.orders.values.single().route.map { (it["location"] as Map<*, *>)["latitude"] })
        // With three points, the destination button reads "3 stops".
        assertEquals("3 stops", main.findViewById<RoutePointView>(R.id.rpvTo).findViewById<TextView>(R.id.tvButtonTitle).text.toString())
    }

    @Test
    fun editingTheDestinationPointOpensTheRouteEditorAndKeepsItsAddress() {
        signedInWithRoute("79990004530")
        val main = openOrderTab()
        val panel = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
        val title = main.findViewById<RoutePointView>(R.id.rpvTo).findViewById<TextView>(R.id.tvButtonTitle)
        settle { title.text.isNotBlank() }
        // The destination's title is kept before the edit, to show afterwards that the edit left
        // it unchanged.
        val before = title.text.toString()

        // Edits point 1, the destination, passing "marker". The route editor is expected to open
        // while the title stays the same.
        editAddress(panel, 1, "marker")
        settle { panel.childFragmentManager.findFragmentByTag("edit_route") != null }

        assertTrue(panel.childFragmentManager.findFragmentByTag("edit_route") is EditRoutePanel)
        assertEquals(before, title.text.toString())
    }

    @Test
    fun aCommentTypedOnTheOptionsScreenGoesInThePlacedOrder() {
        signedInWithRoute("79990004525")
        val main = openOrderTab()
        // callOnClick runs the click listener directly.
        main.findViewById<View>(R.id.bDetails).callOnClick()
        var opened: Intent? = null
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }
        // The main screen pauses while the options screen is in front, and resumes only after the
        // options screen pauses. The options screen then stops and is destroyed, matching the
        // order of a return to the main screen.
        screen!!.pause()
        val options = Robolectric.buildActivity(AdditionalOptionsActivity::class.java, opened).setup()
        options.get().findViewById<EditText>(R.id.etComment).setText("Blue gate")
        // Leaving by the back press, without tapping Done, is expected to keep the typed comment.
        options.get().onBackPressedDispatcher.onBackPressed()
        options.pause()
        screen!!.resume()
        options.stop().destroy()
        // The comment reaches the order asynchronously, so the wait reads the interactor until the
        // comment matches.
        settle { provided<OrderInteractor>("orderInteractorProvider").order.comment == "Blue gate" }
        placeOrder(main)

        assertEquals("Blue gate", backend.state.orders.values.single().comment)
    }

    /** The order tab, then the app's link with [action] handed to the main screen (as the link screen does). */
    private fun followLink(phone: String, action: String): OrderPanelFragment {
        signedInWithRoute(phone)
        val main = openOrderTab()
        // newIntent delivers the link to the running main screen; its action query parameter picks
        // what the tab opens.
        screen!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("priravik://app?action=$action")))
        return main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderPanelFragment
    }

    @Test
    fun aTimeLinkOpensThePickupTimePicker() {
        val panel = followLink("79990004526", "time")
        settle { panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is TimePicker }
        assertTrue(panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is TimePicker)
    }

    @Test
    fun aPaymentLinkOpensThePaymentMethods() {
        val panel = followLink("79990004527", "payment")
        settle { panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is PaymentMethodsPanel }
        assertTrue(panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is PaymentMethodsPanel)
    }

    @Test
    fun aTariffLinkOpensTheTariffsOfTheOrdersCategory() {
        val panel = followLink("79990004528", "tariff")
        // Unlike the time and payment dialogs, the tariffs panel is looked for in the parent
        // fragment manager.
        settle { panel.parentFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is TariffsPanel }
        assertTrue(panel.parentFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is TariffsPanel)
    }

    @Test
    fun aRouteBetweenCitiesWithSharedTripsShowsTheirCountAndItsButtonOpensTheirSearch() {
        backend.startSignedIn("79990004523")
        // The second point lies far south of the first, giving an inter-city route for which the
        // backend counts shared trips.
        provided<OrderInteractor>("orderInteractorProvider").setRoute(listOf(55.751 to 37.618, 45.035 to 38.975)
            .map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })
        val main = openOrderTab()
        val button = main.findViewById<SearchJointTripsButton>(R.id.vJointTrips)
        // The stand-in's Calculate counts its two trips from Northport to Southbay.
        settle { button.tripsCount == 2 }

        // Once the count arrives, the button must be visible, and its click must start
        // JointTripActivity.
        assertEquals(View.VISIBLE, button.visibility)
        button.callOnClick()
        settle { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(JointTripActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
