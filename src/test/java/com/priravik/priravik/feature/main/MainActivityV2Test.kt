/*
 * Opens the main screen through Robolectric activity controllers, each kept in screens so that
 * tearDown can stop it, with Screen recording every snackbar it shows. Tests pick the start tab
 * from intents and deep links, and drive the update messages through the static updateAvailability
 * of the store update manager. Others read analytics events back from the store, follow the trips
 * badge against a StandInBackend, and watch an active-order state open the trip screen. Waiting
 * goes through idle, or through settle where the network or posted delays are involved.
 */
package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.waitForStoredEvent
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import app.snackbar.SnackDatasetBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.OrderScreenState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager

@RunWith(RobolectricTestRunner::class)
class MainActivityV2Test {

    /** The main screen as the app's component injects it. */
    class Screen : MainActivityV2() {
        /**
         * The theme is set before super.onCreate so the Material views inflate against a Material
         * theme.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        // Material shows one snackbar at a time app-wide: the order tab's own may replace this one.
        val snackbars = mutableListOf<Snackbar>()

        /**
         * Returns the superclass's snackbar unchanged and keeps a reference to it; a null result
         * is not recorded.
         */
        override fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? =
            super.showSnackbar(block)?.also { snackbars += it }
    }

    /**
     * Controllers of every screen opened in this test, for tearDown.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<Screen>>()

    // The screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        // Each controller is paused, stopped and destroyed, in that order.
        screens.forEach { it.pause().stop().destroy() }
        // Resets the static availability to 1 after every test, so a 2 set by one test does not
        // carry into the next.
        RuStoreAppUpdateManager.updateAvailability = 1
    }

    /**
     * Flattens a view tree depth-first: the view itself, then each child's subtree in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Searches only the snackbars Screen recorded, matching a TextView's exact text. Returns null
     * when none matches.
     */
    private fun snackbarView(screen: Screen, text: String) =
        screen.snackbars.flatMap { views(it.view) }.firstOrNull { (it as? TextView)?.text?.toString() == text }

    /**
     * The controller is registered before setup, so tearDown reaches it even if a later step
     * fails.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(Screen::class.java, intent).also { screens += it }.setup()

    private fun selectedTab(intent: Intent): Int {
        val screen = open(intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId
    }

    @Test
    fun theOpenedScreenAsksTheStoreForAnUpdateAndShowsOne() {
        // Set before the screen opens, so the check made on opening already sees it.
        RuStoreAppUpdateManager.updateAvailability = 2
        val screen = open(Intent()).get()
        settle { snackbarView(screen, screen.getString(R.string.main_update_available)) != null }
        assertTrue(snackbarView(screen, screen.getString(R.string.main_update_available)) != null)
    }

    @Test
    fun aFailedUpdateCheckIsRetriedFromItsMessage() {
        val screen = open(Intent()).get()
        shadowOf(Looper.getMainLooper()).idle()
        // showUpdateError(null) must bring up the retry message without the update-available text.
        screen.showUpdateError(null)
        settle { snackbarView(screen, screen.getString(R.string.retry)) != null }
        assertTrue(snackbarView(screen, screen.getString(R.string.main_update_available)) == null)

        // Changed before the retry click so the repeated check sees the new value.
        RuStoreAppUpdateManager.updateAvailability = 2
        // The click goes to the TextView that holds the retry text itself.
        snackbarView(screen, screen.getString(R.string.retry))!!.performClick()
        settle { snackbarView(screen, screen.getString(R.string.main_update_available)) != null }
        assertTrue(snackbarView(screen, screen.getString(R.string.main_update_available)) != null)
    }

    @Test
    fun theOpenedScreenShowsTheOrderTab() {
        val screen = open(Intent()).get()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment in main_container must be an OrderPanelFragment whose view has been
        // created.
        val shown = screen.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(shown is OrderPanelFragment && shown.view != null)
    }

    @Test
    fun tabDeepLinkOpensTheNamedTab() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("app://open?action=tab&id=favorites"))
        // The id=favorites deep link selects tab_order_templates.
        assertEquals(R.id.tab_order_templates, selectedTab(intent))
    }

    @Test
    fun rideExtrasOpenTheTripsTab() {
        // A ride_id extra alone, with no action or data, selects tab_orders.
        assertEquals(R.id.tab_orders, selectedTab(Intent().putExtra("ride_id", 42L)))
    }

    @Test
    fun orderDeepLinkOpensTheOrderTabAndIsStored() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:55.75,37.61"))
        // Opened first with a ride_id so the trips tab is selected; the geo intent then arrives
        // through newIntent.
        val controller = open(Intent().putExtra("ride_id", 1L))
        shadowOf(Looper.getMainLooper()).idle()
        controller.newIntent(intent)
        val screen = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.tab_destinations,
            screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId)
        // The same uri must also be held in the order deeplink repository of the screen's own
        // presenter.
        assertEquals(intent.data,
            (screen.mainPresenter as MainPresenterImpl).orderDeeplinkRepository.get().value?.uri)
    }

    @Test
    fun aTappedTabSendsItsButtonAndOpenEventsToTheAnalyticsStore() {
        val screen = open(Intent()).get()
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.tab_orders).performClick()

        // Each wait returns the stored events once the named one is there. The second list is
        // narrowed to names containing TabOpen, so both events must be present.
        waitForStoredEvent(screen, "pOrderHistoryTabOpen")
        // The store writes each event on its own coroutine: their order there is not fixed.
        val events = waitForStoredEvent(screen, "bOrderHistoryTabOpen").filter { "TabOpen" in it.name.orEmpty() }
        assertEquals(setOf("bOrderHistoryTabOpen", "pOrderHistoryTabOpen"), events.map { it.name }.toSet())
        // The tapped tab's button event carries is_active as "0" in its JSON params.
        assertEquals(true, events.single { it.name == "bOrderHistoryTabOpen" }.jsonParams.orEmpty().contains("\"is_active\":\"0\""))
    }

    @Test
    fun aTabTheAppOpensSendsOnlyItsOpenEvent() {
        val screen = open(Intent().putExtra("ride_id", 42L)).get()
        shadowOf(Looper.getMainLooper()).idle()

        val events = waitForStoredEvent(screen, "pOrderHistoryTabOpen").filter { "TabOpen" in it.name.orEmpty() }
        // The tab is opened by the ride_id extra rather than a tap, so only the open event is
        // stored, with no bOrderHistoryTabOpen.
        assertEquals(listOf("pOrderHistoryTabOpen"), events.map { it.name })
    }

    @Test
    fun aRideUnderWayShowsOnTheTripsBadgeUntilItEnds() {
        val backend = StandInBackend(stepSeconds = 3600).start()
        val phone = "79990008846"
        // The phone is signed in on the backend before the order is added straight into its state.
        backend.startSignedIn(phone)
        // An IN_TRIP order for that phone, put into the backend's order map under a new id, for
        // the screen's trip polling to find.
        val ride = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.IN_TRIP, 55.76, 37.62, null, cityId = 1, driver = "Ivan").also { backend.state.orders[it.id] = it }
        val tabs = open(Intent()).get().findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        // Up to 20 s for polling to show a badge of 1 for the single open ride.
        settle(20_000) { tabs.getBadge(R.id.tab_orders)?.number == 1 }
        assertEquals(1, tabs.getBadge(R.id.tab_orders)?.number)

        // The status changes in place on the object held in the map, so the next poll reports the
        // ride completed and the badge must go.
        ride.status = BackendState.COMPLETED
        settle(30_000) { tabs.getBadge(R.id.tab_orders) == null }
        assertEquals(null, tabs.getBadge(R.id.tab_orders))
        backend.stop()
    }

    @Test
    fun aPlacedOrderShowsItsTitleOnTheLoaderThenItsTripScreenOpens() {
        val screen = open(Intent()).get()
        shadowOf(Looper.getMainLooper()).idle()
        val title = screen.getString(R.string.default_order_title)

        // An active-order state with id 42 must show the loader with the default order title and
        // then start TripActivity for trip 42.
        screen.onStateChanged(OrderScreenState.ActiveOrderScreenState(OrderRequest(id = 42L)))
        // A local function, so each call looks the progress view up again.
        fun bar() = screen.findViewById<View>(R.id.main_progress)
        settle { bar()?.isShown == true && views(bar()).any { (it as? TextView)?.text?.toString() == title } }
        val bar = bar()
        assertTrue(bar.isShown && views(bar).any { it.isShown && (it as? TextView)?.text?.toString() == title })

        var opened: Intent? = null
        // Polls the started-activity queue until a TripActivity intent appears.
        // nextStartedActivity takes each intent off the queue, so any other started intents are
        // skipped.
        settle { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == TripActivity::class.java.name }?.also { opened = it } != null }
        // -1 as the default makes a missing extra fail the check.
        assertEquals(42L, opened?.getLongExtra("extraTripId", -1))
        // By the time the trip screen is started, the loader must be hidden.
        assertTrue(!bar.isShown)
    }
}
