package com.priravik.priravik.feature.main.favorites

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth2.AuthStorage
import app.user.SaveUserAuthUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import java.time.Duration
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.priravik.feature.widget.TextAccentButton
import android.view.View
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity
import com.priravik.priravik.feature.trip.TripActivity
import org.robolectric.Shadows.shadowOf

/** The favourites tab of the main screen, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, which tearDown
     * stops.
     */
    private val backend = StandInBackend().start()
    private val phone = "79990006633"

    /**
     * Every main screen a test opens is added here, including the one the add-panel test builds
     * itself, so none outlives its test.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        // Screens go down before the backend stops, so their polling ends while the server is
        // still there.
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    // Signed in, and the login's answer stored as the app's start stores it.
    private fun signIn() {
        // startSignedIn returns the key that the stored login below is built from.
        val authKey = backend.startSignedIn(phone)
        runBlocking {
            // The repositories are passed as lambdas, so each is looked up through provided only
            // when the use case calls it.
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
        }
    }

    /** The main screen on its Favourites tab, once the list holds the favourites' header and one favourite, laid out. */
    private fun favoritesList(): Pair<MainActivityV2Test.Screen, RecyclerView> {
        // An empty Intent opens the main screen on its default tab; the next line switches it to
        // Favourites.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_order_templates
        // Selecting the tab swaps the fragment in main_container, and its view may not exist yet,
        // so the wait checks the view and not just the fragment.
        settle { screen.supportFragmentManager.findFragmentById(R.id.main_container)?.view != null }
        val list = screen.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
            .findViewById<RecyclerView>(R.id.refreshableRecyclerView)
        // The two items are the header at position 0 and the single favourite at position 1, which
        // is why every caller reads position 1.
        settle { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)
        // Without a measure and a layout pass the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 leaves room for both rows.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return screen to list
    }

    @Test
    fun theRidersFavouriteIsListedAndATapOnItOrdersIt() {
        signIn()
        // The favourite goes straight into the backend's state under the rider's phone before the
        // screen opens, so the tab's first load returns it.
        backend.state.favorites[phone] = mutableListOf(mutableMapOf("ID" to 601L, "Name" to "To work", "Type" to 2,
            "Route" to listOf(mapOf("Title" to "Harbour street 1"), mapOf("Title" to "Station square 2"))))
        // The list holds the favourites' header and the favourite, its route as its title.
        val (screen, list) = favoritesList()
        val tabs = screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val title = row.findViewById<TextView>(R.id.templateName).text.toString()
        // The title must hold both route points; passing title as the message shows the actual
        // text when the check fails.
        assertTrue(title, "Harbour street 1" in title && "Station square 2" in title)

        // A tap orders the favourite: the main screen opens the order tab.
        row.performClick()
        // The switch to the order tab can land after the click returns, hence the wait before the
        // check.
        settle { tabs.selectedItemId == R.id.tab_destinations }
        assertEquals(R.id.tab_destinations, tabs.selectedItemId)
    }

    /** A favourite the rider saves comes back in the list under the favourites, with its name's marker and its address. */
    @Test
    fun aFavouriteTheRiderSavesIsListedWithItsAddress() {
        signIn()
        // Only the address and its coordinates are set; the other fields keep their defaults.
        val home = app.location.RouteAddressDto(addressName = "Harbour street 1", latitude = 55.75, longitude = 37.61)
        val saved = com.priravik.priravik.struct.Template(name = "Home", markerColor = "#FF2E7D32", route = arrayListOf(home))
        // The favourite is saved through the app's repository rather than written into the
        // backend, so it takes the app's own save path before the list loads.
        runBlocking { provided<app.trips2.FavoritesRepository>("favoritesInteractorProvider").saveFavorite(saved.createView(androidx.test.core.app.ApplicationProvider.getApplicationContext())) }
        val (_, list) = favoritesList()
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView

        assertTrue(row.findViewById<TextView>(R.id.templateName).text.contains("Harbour street 1"))
    }

    /** A finished ride's route, saved from its trip screen by its points' coordinates, is listed with their addresses. */
    @Test
    fun aRidesRouteSavedFromItsTripIsListedWithItsAddresses() {
        signIn()
        // The order holds only coordinates and no titles, so the addresses the list shows later do
        // not come from the order itself.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.731, "lon" to 37.603),
            mapOf("lat" to 55.972, "lon" to 37.414)), "economy", 180.0, BackendState.COMPLETED, 55.9, 37.4, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        // The trip screen is built from the completed order's id; it is not in mainScreens, so it
        // is torn down by hand further down.
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), order.id)).setup()
        val favorite = trip.get().findViewById<View>(R.id.tripFavorite)
        // The favourite button becomes visible only after the trip has loaded, so the click waits
        // for it.
        settle { favorite.visibility == View.VISIBLE }
        favorite.performClick()
        // Waiting on the backend's list makes sure the save has reached the server before the
        // Favourites tab loads.
        settle { backend.state.favorites[phone]?.size == 1 }
        trip.pause().stop().destroy()
        val (_, list) = favoritesList()
        val title = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.templateName).text.toString()

        // The expected title names both points in route order, joined by the separator the list
        // uses.
        assertEquals("Park Avenue, 22\u00A0\u279E Airport Road, 7", title)
    }

    /** A long press on a past ride's row picks it up to drag it to another place: pull-to-refresh stops meanwhile. */
    @Test
    fun aLongPressOnAPastRidePicksItUpToReorderIt() {
        signIn()
        // One favourite again gives exactly the header plus one row, as favoritesList requires.
        backend.state.favorites[phone] = mutableListOf(mutableMapOf("ID" to 602L, "Name" to "Gym", "Type" to 1, "Route" to listOf(mapOf("Title" to "Harbour street 1"))))
        val (_, list) = favoritesList()
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, 5 pixels inside the row's corner; with no ACTION_UP the press
        // stays held.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.left + 5f, row.top + 5f, 0))
        // Advancing the main looper by one second passes the platform's long-press timeout, which
        // starts the pick-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The list's parent is the pull-to-refresh container; its being disabled shows that
        // refresh is off while the row is held.
        assertEquals(false, (list.parent as View).isEnabled)
    }

    @Test
    fun aSignedInRidersAddOpensThePanelWhoseAddressRowOpensTheAddressEditor() {
        signIn()
        // Unlike favoritesList, this does not wait for any favourites: the tab is read as soon as
        // its view exists.
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_order_templates
        settle { screen.supportFragmentManager.findFragmentById(R.id.main_container)?.view != null }
        val tab = screen.supportFragmentManager.findFragmentById(R.id.main_container)!!
        // The add button carries the retryButton id; its label is then checked by a text search
        // over the button's views.
        val add = tab.requireView().findViewById<TextAccentButton>(R.id.retryButton)
        settle { add.visibility == View.VISIBLE }
        val label = arrayListOf<View>().also { add.findViewsWithText(it, "Add a favourite", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, label.size)

        // performSectionClick(0) clicks the button's first section directly.
        add.performSectionClick(0)
        // The panel is a child fragment of the tab, found by its tag once its view exists.
        settle { (tab.childFragmentManager.findFragmentByTag("AddFavoritePanel") as? AddFavoritePanel)?.view != null }
        val list = (tab.childFragmentManager.findFragmentByTag("AddFavoritePanel") as AddFavoritePanel).recyclerView
        // The panel's list is laid out by hand so that its first row gets a view holder.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        settle { list.findViewHolderForAdapterPosition(0) != null }
        // Drains every activity started so far, so the read after the row click returns only what
        // that click started.
        while (shadowOf(screen).nextStartedActivity != null) Unit
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(EditFavoriteAddressActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
