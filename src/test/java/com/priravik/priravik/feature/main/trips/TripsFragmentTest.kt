package com.priravik.priravik.feature.main.trips

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import analytics.waitForStoredEvent
import app.auth2.AuthStorage
import app.user.SaveUserAuthUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import backend.BackendState
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.feature.trip.TripActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The trips tab of the main screen, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class TripsFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh backend.
     */
    private val backend = StandInBackend().start()
    private val phone = "79990006611"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Builds an order whose first point carries title and whose second point exists only when to
     * is given; listOfNotNull drops the missing one. It is completed and paid unless told
     * otherwise, costs 250.0, and is stored under its new id, so it must be placed before the
     * screen loads.
     */
    private fun order(rider: String, title: String, status: Int = BackendState.COMPLETED, to: String? = null) = BackendState.Order(
        backend.state.nextId(), rider, listOfNotNull(mapOf("lat" to 55.75, "lon" to 37.61, "Title" to title),
            to?.let { mapOf("lat" to 55.776, "lon" to 37.655, "Title" to it) }), "economy", 250.0,
        status, 0.0, 0.0, null, paid = true, cityId = 1).also { backend.state.orders[it.id] = it }

    /** The rider signed in with the app's own login answer (the tab lists trips once the login is complete). */
    private fun signIn() {
        // The key the session returns is what the stored login is built from.
        val authKey = backend.startSignedIn(phone)
        runBlocking {
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
        }
    }

    /** The trips tab's list, once it shows [count] trips. */
    private fun tripsList(screen: MainActivityV2, count: Int): RecyclerView {
        // The tab is read straight from main_container, so the screen must already show the trips
        // tab.
        val list = screen.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
            .findViewById<RecyclerView>(R.id.emptySupportList)!!
        // The wait is for an exact count, so each caller passes the number of orders this rider
        // has.
        settle { list.adapter?.itemCount == count }
        // Measure and layout give the RecyclerView its child views; without them getChildAt has
        // nothing to return.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun theRidersTripsAreListedWithDateRouteAndStatusAndATappedOneOpensItsTripScreen() {
        val harbour = order(phone, "Harbour street 1")
        order(phone, "Station square 2")
        // An order of another rider, so a count of two shows the list holds only this rider's
        // trips.
        order("79990006622", "Another rider's street")
        signIn()

        // The screen opens with a ride_id extra, and tripsList then reads the trips tab from the
        // main container.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent().putExtra("ride_id", 1L)).also { mainScreens += it }.setup().get()
        val list = tripsList(screen, 2)
        // Each row is a single TextView, so its text holds all of the trip's lines.
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // The expected date comes from the backend's own status answer for the order, so the test
        // does not fix a date format.
        val date = Endpoints.orderStatus(harbour, 0)["Date"].toString()

        assertTrue(rows.toString(), rows.any { "Station square 2" in it.text })
        val row = rows.single { "Harbour street 1" in it.text }
        // Line by line the row shows the date, the first point's title, the status, and the 250.0
        // price with two decimals and the currency.
        assertEquals(listOf(date, "Harbour street 1", "Completed", "250.00 USD"), row.text.lines())

        // Drains the activities started so far, so the read after the click sees only the trip
        // screen.
        while (shadowOf(screen).nextStartedActivity != null) Unit
        row.performClick()
        val trip = shadowOf(screen).nextStartedActivity
        assertEquals(TripActivity::class.java.name, trip?.component?.className)
        // The -1 default makes a missing extra fail the check instead of matching an id.
        assertEquals(harbour.id, trip?.getLongExtra("extraTripId", -1))
    }

    @Test
    fun aRepeatedTripFillsTheOrderTabWithItsRoute() {
        // A two-point order, so both route fields of the order tab get a title.
        order(phone, "Harbour street 1", to = "Station square 2")
        signIn()
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent().putExtra("ride_id", 1L)).also { mainScreens += it }.setup().get()
        val row = tripsList(screen, 1).getChildAt(0)

        row.performLongClick()
        // The long press opens a popup menu; Robolectric keeps the latest one, and its listener is
        // called directly with item 0.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        fun title(id: Int) = screen.findViewById<View>(id)?.findViewById<TextView>(R.id.tvButtonTitle)?.text?.toString()
        // The order tab fills in after the tab switch, so the wait is on the destination's title.
        settle { title(R.id.rpvTo) == "Station square 2" }

        assertEquals(R.id.tab_destinations, screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId)
        assertEquals("Harbour street 1", title(R.id.rpvFrom))
        assertEquals("Station square 2", title(R.id.rpvTo))
    }

    @Test
    fun aTripDeletedFromTheHistoryLeavesTheServerAndTheList() {
        val kept = order(phone, "Harbour street 1")
        val deleted = order(phone, "Station square 2")
        signIn()
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent().putExtra("ride_id", 1L)).also { mainScreens += it }.setup().get()
        val list = tripsList(screen, 2)
        // The row to delete is picked by its text, so the test does not depend on the list's
        // order.
        val row = (0 until list.childCount).map { list.getChildAt(it) as TextView }.single { "Station square 2" in it.text }

        // A long press opens the trip's menu; "Delete" asks first, "Yes" deletes it.
        row.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Item 2 of the trip's menu is the delete entry, which shows a confirmation dialog first.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(2))
        settle { screen.supportFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as DialogFragment
        // The Yes button is found by its text inside the dialog's window.
        arrayListOf<View>().also { dialog.requireDialog().window!!.decorView.findViewsWithText(it, "Yes", View.FIND_VIEWS_WITH_TEXT) }
            .first().performClick()

        // The delete reaches the backend after the click, so the wait is on the backend's orders.
        settle { !backend.state.orders.containsKey(deleted.id) }
        // Only two orders were placed, so the backend's whole order map must now hold just the
        // kept one.
        assertEquals(listOf(kept.id), backend.state.orders.keys.toList())
        // The list drops the deleted row by itself, with no reload from the test.
        settle { list.adapter?.itemCount == 1 }
        // the trips tab's analytics (RideNavigatorImpl): the menu opened on the trip, then its delete
        val events = waitForStoredEvent(screen, "bDelete").map { it.name }
        // bDots must be logged and must come before bDelete: its index has to be at least 0 and
        // below that of bDelete.
        assertTrue(events.toString(), events.indexOf("bDots") in 0 until events.indexOf("bDelete"))
    }

    @Test
    fun aSignedOutRidersTripsTabOffersTheSignInThatOpensTheLogin() {
        // There is no sign-in here: the backend runs but holds no session for this screen.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent().putExtra("ride_id", 1L)).also { mainScreens += it }.setup().get()
        val tab = screen.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
        // The footer shows once the tab knows the rider is signed out, so the wait is on its
        // visibility.
        settle { tab.findViewById<View>(R.id.footerBlock).visibility == View.VISIBLE }
        val button = tab.findViewById<TextAccentButton>(R.id.footerButton)
        val label = arrayListOf<View>().also { button.findViewsWithText(it, "Sign in", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, label.size)

        // Drains the activities started so far, so only the login screen is read after the click.
        while (shadowOf(screen).nextStartedActivity != null) Unit
        button.performSectionClick(0)
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
