/*
 * Opens EditTripActivity on orders and favourites seeded straight into StandInBackend's state, and
 * checks what the backend holds once the order button is pressed. openTwoPointTrip and
 * openTypedRoute sign a phone in, add a booked order and build the screen, keeping its controller
 * so tearDown can close it before stopping the backend. Child screens such as options, address
 * search and the route editor are not run: the test takes the intent the screen started and
 * answers with receiveResult or a fragment result. Each expected price comes from the backend's
 * own price function for the same points and is then awaited on the order button's title.
 */
package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.city.model.City
import app.place.GeoPoint
import app.place.RouteAddress
import backend.BackendState
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import app.trips2.AuthInteractor
import app.trips2.FavoritesRepository
import app.trips2.TariffsInteractor
import cache.MemoryCache
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.route.RoutePointAction
import com.priravik.priravik.feature.trip.TripActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The edit screen on the stand-in backend: a change made to a booked order (its comment, its destination, which is
 * priced and then shown on the trip, a stop of its typed points' list) or to a favourite is saved there. */
@RunWith(RobolectricTestRunner::class)
class EditTripActivityTest {
    private val backend = StandInBackend().start()
    /**
     * Holds the edit screen of the running test, set by the helpers or the test itself, so
     * tearDown can close it.
     */
    private var controller: ActivityController<EditTripActivity>? = null

    @After
    fun tearDown() {
        // The screen is closed first, so no open screen is left calling the backend once it stops.
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun aCommentAddedFromTheDetailsButtonIsSavedToTheOrder() {
        val (order, screen) = openTwoPointTrip("79990008844", withPayments = false)
        // The same owner and class give back the view model instance the activity itself uses.
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        val details = screen.findViewById<View>(R.id.bDetails)
        // The details button is pressed only after loading ends and the button is enabled.
        settle { edit.isLoading.value == false && details.isEnabled }
        // The details button reads Order options exactly once.
        assertEquals(1, arrayListOf<View>().apply { details.findViewsWithText(this, "Order options", View.FIND_VIEWS_WITH_TEXT) }.size)

        // The details button opens the options screen; it leaves the rider's comment in the cache and answers OK.
        details.callOnClick()
        // peek waits without consuming; next then takes the started request.
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val options = shadowOf(screen).nextStartedActivityForResult
        // These are the cache entries the options screen leaves behind; they are set before the OK
        // result arrives, so the screen finds them when it reads the result.
        provided<MemoryCache>("memoryCacheProvider").apply {
            put("NEED_READ_OPTIONS", true)
            put("COMMENT", "Gate 4, by the pharmacy")
        }
        shadowOf(screen).receiveResult(options.intent, Activity.RESULT_OK, Intent())
        // The screen removes NEED_READ_OPTIONS once it has read them, which marks the comment as
        // taken.
        settle { provided<MemoryCache>("memoryCacheProvider").get<Boolean>("NEED_READ_OPTIONS") == null }

        screen.findViewById<PriceTextAccentButton>(R.id.bOrder).performSectionClick(0)
        settle { screen.isFinishing }

        assertEquals("Gate 4, by the pharmacy", backend.state.orderExtras[order.id]?.get("comment"))
    }

    @Test
    fun aDestinationPickedFromTheTripsRouteButtonIsPricedSavedAndShownOnTheTrip() {
        val phone = "79990008846"
        backend.startSignedIn(phone)
        // Each point carries a title, so the trip can show the route by name.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.731, "lon" to 37.603,
            "Title" to "Park Avenue, 22"), mapOf("lat" to 55.776, "lon" to 37.655, "Title" to "Station Square, 3")),
            "economy", 180.0, BackendState.SEARCHING, 55.74, 37.61, null, cityId = 1).also { backend.state.orders[it.id] = it }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        val routeButton = trip.get().findViewById<View>(R.id.tripEditRoute)
        // The route button is pressed only once it is shown.
        settle { routeButton.isShown }
        routeButton.performClick()
        val edit = shadowOf(trip.get()).nextStartedActivityForResult
        // The trip is paused and stopped, as it would be beneath the edit screen it opened.
        trip.pause().stop()
        // The edit screen is built from the very intent the trip started.
        controller = Robolectric.buildActivity(EditTripActivity::class.java, edit.intent).setup()
        val screen = controller!!.get()
        settle { ViewModelProvider(screen)[EditTripInteractor::class.java].isLoading.value == false }

        // The destination's tap opens the address search; it answers with the picked address for point 1.
        screen.findViewById<RoutePointView>(R.id.rpvTo).performPointClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val search = shadowOf(screen).nextStartedActivityForResult
        val harbour = RouteAddress(title = "Harbour Street, 1", coordinate = GeoPoint(latitude = 55.751, longitude = 37.618))
        // Point 1 is the destination of this two-point route.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", harbour).putExtra("point", 1))
        // The new price covers the pickup and Harbour Street, formatted as the button shows it.
        val price = Endpoints.priceString(backend.state.price(backend.state.tariffs.first(), listOf(55.731 to 37.603, 55.751 to 37.618)))
        val button = screen.findViewById<PriceTextAccentButton>(R.id.bOrder)
        settle { button.getPriceTitleText()?.contains(price) == true }

        button.performSectionClick(0)
        settle { screen.isFinishing }
        // The edit screen's OK goes back to the trip, which reloads once restarted and resumed.
        shadowOf(trip.get()).receiveResult(edit.intent, Activity.RESULT_OK, Intent())
        trip.restart().resume()
        val route = trip.get().findViewById<TextView>(R.id.tripRoute)
        // The trip shows the pickup title, an arrow, and the new destination title.
        settle { route.text.toString() == "Park Avenue, 22 → Harbour Street, 1" }
        assertEquals("Price: $price", trip.get().findViewById<TextView>(R.id.tripPrice).text.toString())
        // The trip is not held in controller, so it is closed here.
        trip.pause().stop().destroy()
    }

    @Test
    fun aPaymentMethodPickedFromTheTripsPaymentButtonIsShownOnTheScreen() {
        // The trip's payment button opens the screen with its payment methods.
        val (_, screen) = openTwoPointTrip("79990008850", withPayments = true)
        // Null until the payment_methods dialog has a window; otherwise the views whose text
        // contains Personal account.
        fun account() = (screen.supportFragmentManager.findFragmentByTag("payment_methods") as? DialogFragment)?.dialog?.window
            ?.decorView?.let { arrayListOf<View>().apply { it.findViewsWithText(this, "Personal account", View.FIND_VIEWS_WITH_TEXT) } }
        // Opened with payments, the screen shows the methods dialog on its own.
        settle { account()?.isNotEmpty() == true }
        val payment = screen.findViewById<View>(R.id.bPayment)
        fun shown(text: String) = arrayListOf<View>().apply { payment.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        // Cash is shown before anything is picked.
        assertEquals(true, shown("Cash"))

        // single needs exactly one matching view in the dialog.
        account()!!.single().performClick()
        settle { shown("Account") }
        // The pick replaces Cash with Account on the payment button.
        assertEquals(true, shown("Account") && !shown("Cash"))
    }

    @Test
    fun aCitySuggestedWhileEditingLoadsWithTheScreensLoaderShownThenHidden() {
        val (_, screen) = openTwoPointTrip("79990008851", withPayments = false)
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        settle { edit.isLoading.value == false }
        val changing = mutableListOf<Boolean>()
        // Records every value cityChanging emits, in order.
        edit.cityChanging.observeForever { changing += it }

        // The login's suggestion of another city reaches the open screen, which loads the trip's payment methods there.
        val southbay = City("dc-south", 2, 2, "Southbay", "South", "", 45.04, 38.97, 1)
        // The city suggestion goes through the auth interactor, as the login would send it.
        runBlocking { provided<AuthInteractor>("authInteractorProvider").suggestChangeCity(southbay) }
        settle { changing.size == 2 }

        // Two values, true then false: the loader shown for the load and hidden after it.
        assertEquals(listOf(true, false), changing)
    }

    /** A booked order of two points, its edit screen opened (with its payment methods, as the trip's payment button does). */
    private fun openTwoPointTrip(phone: String, withPayments: Boolean): Pair<BackendState.Order, EditTripActivity> {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone,
            listOf(mapOf("lat" to 55.75, "lon" to 37.61), mapOf("lat" to 55.77, "lon" to 37.65)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        // withPayments sets whether the screen opens with its payment methods, as the trip's
        // payment button does.
        val intent = EditTripActivity.createTripIntent(ApplicationProvider.getApplicationContext(), order.id, null, withPayments)
        controller = Robolectric.buildActivity(EditTripActivity::class.java, intent).setup()
        return order to controller!!.get()
    }

    /** A booked order of three points on a tariff whose route meta types them, so the screen lists them. */
    private fun openTypedRoute(phone: String): Pair<BackendState.Order, RecyclerView> {
        // Three points typed as address on the first tariff, which the order below uses.
        backend.state.tariffs.first().routeMeta = mapOf("Points" to List(3) { mapOf("Type" to "address") })
        backend.startSignedIn(phone)
        // The order screen has loaded the tariffs before the trip's edit opens.
        var loaded = false
        // The callback sets loaded, so the helper waits until the tariffs are in.
        provided<TariffsInteractor>("tariffsInteractorProvider").loadTariffs { loaded = true }
        settle { loaded }
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61),
            mapOf("lat" to 55.76, "lon" to 37.63), mapOf("lat" to 55.77, "lon" to 37.65)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val intent = EditTripActivity.createTripIntent(ApplicationProvider.getApplicationContext(), order.id, null, false)
        controller = Robolectric.buildActivity(EditTripActivity::class.java, intent).setup()
        val list = controller!!.get().findViewById<RecyclerView>(R.id.rvRoutePoints)
        // A row that is missing or not yet measured counts as height 0, so the wait lasts until
        // the third row is laid out.
        settle { list.findViewHolderForAdapterPosition(2)?.itemView?.height ?: 0 > 0 }
        // The middle stop's row is visible.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1)!!.itemView.visibility)
        return order to list
    }

    /**
     * Presses the order button, waits for the screen to finish, and returns each saved point's
     * location; the backend must hold a route for the order, or the cast fails.
     */
    private fun savedRoute(order: BackendState.Order): List<Any?> {
        controller!!.get().findViewById<PriceTextAccentButton>(R.id.bOrder).performSectionClick(0)
        settle { controller!!.get().isFinishing }
        return (backend.state.orderExtras[order.id]?.get("route") as List<*>).map { (it as Map<*, *>)["location"] }
    }

    @Test
    fun aStopRemovedFromTheListIsRemovedFromTheOrder() {
        val (order, list) = openTypedRoute("79990008847")
        val screen = controller!!.get()

        // The stop's remove icon asks first; "Proceed" removes it from the edited trip, which is priced again.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.flButtonEndFirstIcon).performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment
        // single needs exactly one Proceed in the dialog.
        arrayListOf<View>().also { dialog.requireDialog().window!!.decorView.findViewsWithText(it, "Proceed", View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        // Priced for the two points left once the middle stop is gone.
        val price = Endpoints.priceString(backend.state.price(backend.state.tariffs.first(), listOf(55.75 to 37.61, 55.77 to 37.65)))
        settle { screen.findViewById<PriceTextAccentButton>(R.id.bOrder).getPriceTitleText()?.contains(price) == true }

        assertEquals(listOf(mapOf("latitude" to 55.75, "longitude" to 37.61), mapOf("latitude" to 55.77, "longitude" to 37.65)),
            savedRoute(order))
    }

    @Test
    fun aStopOfTheListTappedOpensItsAddressSearchAndThePickedAddressIsSaved() {
        val (order, list) = openTypedRoute("79990008848")
        val screen = controller!!.get()

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RoutePointView>(R.id.routePointView).performPointClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val search = shadowOf(screen).nextStartedActivityForResult
        // The address search is told that it is editing point 1.
        assertEquals(1, search.intent.getIntExtra("extraPointIndex", -1))
        val harbour = RouteAddress(title = "Harbour Street, 15", coordinate = GeoPoint(latitude = 55.80, longitude = 37.70))
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", harbour).putExtra("point", 1))
        // Priced with the picked address in the middle place.
        val price = Endpoints.priceString(backend.state.price(backend.state.tariffs.first(),
            listOf(55.75 to 37.61, 55.80 to 37.70, 55.77 to 37.65)))
        settle { screen.findViewById<PriceTextAccentButton>(R.id.bOrder).getPriceTitleText()?.contains(price) == true }

        // Index 1 holds the picked address.
        assertEquals(mapOf("latitude" to 55.80, "longitude" to 37.70), savedRoute(order)[1])
    }

    @Test
    fun aStopMovedInTheRouteEditorOpenedFromTheDestinationIsSavedInItsNewPlace() {
        val (order, _) = openTypedRoute("79990008849")
        val screen = controller!!.get()

        // With two stops after the pickup the destination opens the route editor; its drag hands the move back.
        screen.findViewById<RoutePointView>(R.id.rpvTo).performPointClick()
        settle { screen.supportFragmentManager.findFragmentByTag("edit_route") != null }
        // Moves the stop at index 1 to index 2, so the route goes pickup, old destination, then
        // the moved stop, matching the priced points below.
        screen.supportFragmentManager.setFragmentResult("RESULT_ACTION_KEY",
            bundleOf("RESULT_ACTION_VALUE" to RoutePointAction.ChangePositionAction(1, 2)))
        val price = Endpoints.priceString(backend.state.price(backend.state.tariffs.first(),
            listOf(55.75 to 37.61, 55.77 to 37.65, 55.76 to 37.63)))
        settle { screen.findViewById<PriceTextAccentButton>(R.id.bOrder).getPriceTitleText()?.contains(price) == true }

        // Index 2 now holds the moved stop.
        assertEquals(mapOf("latitude" to 55.76, "longitude" to 37.63), savedRoute(order)[2])
    }

    @Test
    fun aFavouriteRenamedOnItsEditScreenIsSaved() {
        backend.startSignedIn("79990008845")
        // The seeded favourite's ID, 601, is the one the intent below opens.
        backend.state.favorites["79990008845"] = mutableListOf(mutableMapOf("ID" to 601L, "Name" to "Home and work", "Type" to 1,
            "Route" to listOf(mapOf("Name" to "Home", "Latitude" to 55.75, "Longitude" to 37.61),
                mapOf("Name" to "Work", "Latitude" to 55.77, "Longitude" to 37.65))))
        // The favourites tab has listed them before its edit button opens the screen.
        runBlocking { provided<FavoritesRepository>("favoritesInteractorProvider").getFavorites(true) }
        val intent = EditTripActivity.createFavoriteIntent(ApplicationProvider.getApplicationContext(), 601L)
        controller = Robolectric.buildActivity(EditTripActivity::class.java, intent).setup()
        val screen = controller!!.get()
        val name = screen.findViewById<EditText>(R.id.etName)
        // The screen has loaded the favourite once its name fills the field.
        settle { name.text.toString() == "Home and work" }
        // Its two points: the destination reads its name (not a count of stops).
        val to = arrayListOf<android.view.View>().apply { screen.findViewById<android.view.View>(R.id.rpvTo).findViewsWithText(this, "Work", android.view.View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, to.size)

        name.setText("Gym")
        screen.findViewById<PriceTextAccentButton>(R.id.bOrder).performSectionClick(0)
        settle { screen.isFinishing }

        // The only favourite now carries the new name.
        assertEquals(listOf("Gym"), backend.state.favorites["79990008845"]?.map { it["Name"] })
    }
}
