/*
 * Drives the main screen to the order-service fragment and places delivery orders through it
 * against a StandInBackend. Two setup helpers sign in, store the login and seed either the shared
 * OrderInteractor or the backend's tariff list. They then build MainActivityV2Test.Screen and wait
 * until the order tab's container holds an OrderServiceFragment with a price. The activity
 * controller is kept in a field so tearDown can destroy it. The tests tap the second section of
 * the order button, answer the dialogs that the server's replies bring up and check the orders the
 * backend stored. Views are found by walking the decor view tree and matching their text, and
 * layOut gives lists a size so their rows exist.
 */
package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import backend.Endpoints
import com.priravik.feature.widget.RoutePointView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import org.junit.Assert.assertTrue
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
    /**
     * The controller of the activity this test built, or null if the test never built one.
     */
    private var screen: ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        // The ?. chain skips the teardown of the screen when none was built, and the backend is
        // stopped either way.
        screen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    // Signed in with a courier tariff and a route: the order tab steps to the order-service screen, its price shown.
    private fun openService(): Pair<MainActivityV2Test.Screen, OrderServiceFragment> {
        newSnackbarQueue()
        // startSignedIn returns the auth key that updateLogin stores below.
        val authKey = backend.startSignedIn("79990004540")
        runBlocking {
            // Stores the login through the repositories the app's providers hand out, each passed
            // as a lambda that fetches it, so the main screen starts signed in.
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin("79990004540", authKey, 1, "start", emptyList(), null)
        }
        val order = provided<OrderInteractor>("orderInteractorProvider")
        // A courier (delivery) tariff of the stand-in's class 3
        val courier = JsonHelper.gson.fromJson("""{"ClassID":3,"Code":"3.COURIER_NEW","Name":"Courier","Carriers":[{"ID":7,"IsDefault":1}]}""", Tariff::class.java)
        // Carrier 7 is the same ID as the tariff's Carriers entry.
        order.setTariff(listOf(courier), Carrier(7, "Fleet", isDefault = 1))
        order.setRoute(listOf(55.751 to 37.618, 55.972 to 37.414).map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })

        // The controller is kept in screen before setup, so tearDown reaches it even if a later
        // step fails.
        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The order tab, shown at start: its panel steps to the order-service screen in the tab's container.
        settle { main.supportFragmentManager.findFragmentById(R.id.main_container) is OrderServiceFragment }
        val service = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderServiceFragment
        // The tab's tariffs dropped the courier tariff the stand-in's fleet does not list: the screen's tariff list sets it again.
        runBlocking { service.orderPresenter.selectTariff(courier) }
        // Waits until the calculation for the reselected tariff has a price.
        settle { service.orderPresenter.calculateWarning.value?.hasPrice == true }
        return main to service
    }

    /**
     * A depth-first list of the view and all its descendants, the view first; a view that is not a
     * ViewGroup gives a one-item list.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The first TextView whose text equals the given text exactly, or null, which is what the
     * settle conditions below poll for.
     */
    private fun shown(main: MainActivityV2Test.Screen, text: String) =
        views(main.window.decorView).firstOrNull { (it as? TextView)?.text?.toString() == text }

    @Test
    fun aDeliveryOrderPlacedFromTheOrderServiceScreenReachesTheServerAndItsTripFollows() {
        val (main, service) = openService()
        service.binding.comment.setText("Leave at the door")
        // Section 1 of the price button sends the order.
        service.requireView().findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)
        var opened: Intent? = null
        // nextStartedActivity hands out each started intent only once, so the first one found is
        // kept in opened.
        settle { shadowOf(main).nextStartedActivity?.also { opened = it } != null }

        // The screen's tariff list may set the order back to a tariff the stand-in lists (it has no courier): the tariff is not checked.
        val placed = backend.state.orders.values.single()
        assertEquals(2, placed.route.size)
        assertEquals("Leave at the door", placed.comment)
        assertEquals(TripActivity::class.java.name, opened?.component?.className)
        // The default of -1 makes a missing trip-id extra fail the comparison.
        assertEquals(placed.id, opened?.getLongExtra("extraTripId", -1))
    }

    @Test
    fun anOrderTheServerRefusesShowsItsMessageAndItsRetryPlacesItOnceTheDebtIsPaid() {
        // A completed order for the same phone is put in the backend before sign-in; while it is
        // unpaid, the backend refuses new orders with the debt message.
        val debt = BackendState.Order(backend.state.nextId(), "79990004540", listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.COMPLETED, 0.0, 0.0, null).also { backend.state.orders[it.id] = it }
        val (main, service) = openService()

        service.requireView().findViewById<PriceTextAccentButton>(R.id.bPrice).performSectionClick(1)
        settle { shown(main, "Pay the debt to order again") != null }
        // The refused order was not stored, so the debt is still the only order.
        assertEquals(1, backend.state.orders.size)

        debt.paid = true
        // Once the debt is paid, the retry button, found by its string resource, places the order
        // again.
        shown(main, main.getString(R.string.retry))!!.performClick()
        settle { backend.state.orders.size == 2 }
        // The placed tariff is not checked, as in the test above.
        assertEquals(2, backend.state.orders.size)
    }

    @Test
    fun theTariffButtonOpensTheSelectedTariffsFleetsAndAPickedFleetIsTheOrders() {
        val (_, service) = openService()
        val carriers = service.binding.rvCategories.adapter as CarriersAdapter
        // Waits until the category list has a selected tariff before the tariff button is pressed.
        settle { carriers.getSelectedTariff() != null }

        service.binding.bTariff.callOnClick()
        settle { service.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is PriravikCarriersPanel }
        val list = (service.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as PriravikCarriersPanel)
            .requireDialog().findViewById<RecyclerView>(R.id.recyclerView)
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        // An exact 1080×1920 measure and layout makes the dialog's list create its rows, so
        // getChildAt(1) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()

        val order = provided<OrderInteractor>("orderInteractorProvider")
        // The fleet of the picked row becomes the order's carrier.
        settle { order.order.carrier?.carrierId == 8 }
        assertEquals(8, order.order.carrier?.carrierId)
    }

    // Signed in with a route from Park Avenue, 22: the stand-in's courier tariff (its parcel point, its services) tapped in
    // the order tab and a fleet picked in its panel; the tab steps to the delivery screen, its price on the order button.
    private fun openCourier(phone: String, meetPoint: String?, services: List<Map<String, Any?>>): Pair<MainActivityV2Test.Screen, OrderServiceFragment> {
        newSnackbarQueue()
        // Adds tariff class 4 to the backend's list before sign-in, with route metadata of two
        // points and a delivery entry, and with the services the test passes in.
        backend.state.tariffs += BackendState.Tariff(4, "4.COURIER_NEW", "Courier", 149.0, 20.0).also {
            it.routeMeta = mapOf("Points" to listOf(mapOf("Type" to "point"), mapOf("Type" to "point"), mapOf("Type" to "delivery", "Title" to "What to deliver")))
            it.services = services
        }
        val authKey = backend.startSignedIn(phone)
        runBlocking {
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
        }
        // The first point has a street id, a house and meetPoint as its comment; the second point
        // is a plain address.
        provided<OrderInteractor>("orderInteractorProvider").setRoute(listOf(
            RouteAddressDto(id = 104, streetId = 104, house = "22", name = "Park Avenue", comment = meetPoint, latitude = 55.731, longitude = 37.603),
            RouteAddressDto(id = 102, name = "Harbour Street", latitude = 55.753, longitude = 37.621)))

        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        val tariffs = main.findViewById<RecyclerView>(R.id.rvCategories)
        // The first laid-out row showing "Courier", or null until the list has bound it.
        fun courier() = (0 until tariffs.childCount).map { tariffs.getChildAt(it) }
            .firstOrNull { row -> views(row).any { (it as? TextView)?.text == "Courier" } }
        // The layout runs again on each poll, so the list binds rows as its data arrives.
        settle { layOut(main.window.decorView); courier() != null }
        courier()!!.performClick()
        settle { main.supportFragmentManager.findFragmentById(R.id.main_container)?.childFragmentManager?.findFragmentByTag("FRAGMENT_DIALOG_TAG") is PriravikCarriersPanel }
        val fleets = (main.supportFragmentManager.findFragmentById(R.id.main_container)!!.childFragmentManager
            .findFragmentByTag("FRAGMENT_DIALOG_TAG") as PriravikCarriersPanel).requireDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the fleet panel lists more than one row, then picks the second.
        settle { layOut(fleets); fleets.childCount > 1 }
        fleets.getChildAt(1).performClick()
        settle { main.supportFragmentManager.findFragmentById(R.id.main_container) is OrderServiceFragment }
        val service = main.supportFragmentManager.findFragmentById(R.id.main_container) as OrderServiceFragment
        settle { service.binding.bPrice.getPriceTitleText()?.startsWith("Courier: ") == true }
        return main to service
    }

    /**
     * Measures with exact 720×1280 specs and lays out at that size, so the lists inside create
     * their child views.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 1280)
    }

    @Test
    fun aDeliveryOrderGoesWithItsContactParcelAndTheMeetPointTheServerAskedFor() {
        val fragile = mapOf("ID" to 31, "Key" to "fragile", "Name" to "Fragile", "ShowingPlace" to "delivery_screen")
        val (main, service) = openCourier("79990004541", null, listOf(fragile))
        // The expected title uses the backend's price for the tariff just added and the two route
        // coordinates.
        val price = "Courier: " + Endpoints.priceString(backend.state.price(backend.state.tariffs.last(), listOf(55.731 to 37.603, 55.753 to 37.621)))
        assertEquals(price, service.binding.bPrice.getPriceTitleText()?.toString())
        service.binding.otherName.setText("Anna")
        service.binding.otherPhone.setText("12")
        // A condition that is never true, used only to let pending work run before the next step.
        settle(1500) { false }

        // The parcel's row opens its details: what it is, and its options.
        layOut(main.window.decorView)
        val rows = service.binding.rvRoutePoints
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { it.visibility == View.VISIBLE }
            .findViewById<RoutePointView>(R.id.routePointView).performPointClick()
        settle { service.childFragmentManager.findFragmentByTag("delivery") != null }
        val parcel = (service.childFragmentManager.findFragmentByTag("delivery") as DialogFragment).requireDialog()
        // The first option is the fragile service, and it arrives at the server as ID 31 with
        // value "1".
        parcel.findViewById<OptionsListView>(R.id.optionsList).getChildAt(0).performClick()
        parcel.findViewById<EditText>(R.id.etComment).setText("Documents")
        // Section 0 of the dialog's button confirms the parcel details.
        parcel.findViewById<TextAccentButton>(R.id.button).performSectionClick(0)
        settle(1000) { false }

        // The server refuses a contact phone it can't call, then asks where the courier meets the sender.
        service.binding.bPrice.performSectionClick(1)
        // The backend refuses the short contact phone "12" with this message.
        settle { shown(main, "Check the contact's phone number") != null }
        service.binding.otherPhone.setText("+7 999 123-45-67")
        settle(1500) { false }
        service.binding.bPrice.performSectionClick(1)
        settle { service.childFragmentManager.findFragmentByTag("meet_points") != null }
        val meet = service.childFragmentManager.findFragmentByTag("meet_points") as DialogFragment
        settle { views(meet.requireView()).any { (it as? TextView)?.text == "Park Avenue 22, corner" } }
        // The chosen meet point becomes the comment of the first route point in the placed order.
        views(meet.requireView()).first { (it as? TextView)?.text == "Park Avenue 22, corner" }.performClick()
        settle(1000) { false }
        service.binding.bPrice.performSectionClick(1)
        settle { backend.state.orders.isNotEmpty() }

        val placed = backend.state.orders.values.single()
        assertEquals("4.COURIER_NEW", placed.tariffCode)
        assertEquals("Park Avenue 22, corner", placed.route.first()["comment"])
        assertEquals(listOf("31" to "1"), placed.options.map { it["ID"].toString() to it["Value"] })
        assertEquals("+7 999 123-45-67", placed.otherPhone)
        assertEquals("Documents", placed.deliveryInfo?.get("info"))
        // The sender is built from the contact name and phone fields typed earlier.
        assertEquals(mapOf("name" to "Anna", "phone" to "+7 999 123-45-67"), placed.deliveryInfo?.get("sender"))
    }

    @Test
    fun theServicesTheServerOffersBeforeAnOrderAreAskedAndTheChosenOneGoesWithIt() {
        // SuggestBeforeCreate makes the app offer this service in a dialog before the order is
        // sent.
        val insurance = mapOf("ID" to 32, "Key" to "insurance", "Name" to "Insurance", "SuggestBeforeCreate" to true)
        val (_, service) = openCourier("79990004542", "Gate 2", listOf(insurance))

        service.binding.bPrice.performSectionClick(1)
        settle { service.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") is ServicesDialogFragment }
        val dialog = (service.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as ServicesDialogFragment).requireDialog()
        // No order reaches the server while the services dialog is open.
        assertTrue(backend.state.orders.isEmpty())
        dialog.findViewById<ViewGroup>(R.id.servicesOptions).getChildAt(0).performClick()
        // The Done button is matched ignoring case.
        views(dialog.window!!.decorView).first { (it as? TextView)?.text.toString().equals("Done", ignoreCase = true) }.performClick()
        settle { backend.state.orders.isNotEmpty() }

        // The chosen insurance service goes with the order as ID 32 with value "1".
        assertEquals(listOf("32" to "1"), backend.state.orders.values.single().options.map { it["ID"].toString() to it["Value"] })
    }
}
