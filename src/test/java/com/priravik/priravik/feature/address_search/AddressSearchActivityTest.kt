/*
 * Drives the address search screen with Robolectric against StandInBackend. Each test signs a
 * rider in and opens the screen for one of two route points. It then types a query, drags the map,
 * presses the zoom buttons or asks for the device's location, and reads the RecyclerView rows and
 * the result intent. Each test builds its own backend in a field, started before the screen opens
 * and stopped in tearDown. settle waits for the asynchronous loads and view updates before each
 * check.
 */
package com.priravik.priravik.feature.address_search

import analytics.storedEvents
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import app.map2.MapLocation
import app.place.RouteAddress
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.newSnackbarQueue
import com.priravik.priravik.feature.login.settle
import mapstandin.StateMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The address search as the route points open it, with what the app's component gives it: the typed
 * text, or the map's centre, lists the stand-in backend's addresses of the rider's city, and the picked
 * one goes back to the caller with the index of the point it fills.
 */
@RunWith(RobolectricTestRunner::class)
class AddressSearchActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a freshly started backend,
     * which is up before open() signs in.
     */
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = backend.stop()

    /** The rider's keys as the app's component stores them. */
    private val keys: AuthStorage get() = provided("authStorageProvider")

    /** The screen opened for route point [pointIndex] of two by a signed-in rider of Northport. */
    private fun open(pointIndex: Int): AddressSearchActivity {
        val phone = "79990006688"
        // The rider must be signed in before the activity is built, so the screen starts with that
        // session.
        backend.startSignedIn(phone)
        // The point count and index tell the screen which route point it fills; that same index
        // comes back in the result's "point" extra.
        val intent = Intent(context, AddressSearchActivity::class.java)
            .putExtra("extraNumberOfPoints", 2)
            .putExtra("extraPointIndex", pointIndex)
        // setup() takes the activity through create, start and resume before get() returns it.
        return Robolectric.buildActivity(AddressSearchActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the title of each row that currently has a view holder. Rows that are not laid out
     * give null and are dropped by mapNotNull, so the result can be shorter than itemCount.
     */
    private fun RecyclerView.titles() = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    @Test
    fun aTypedQueryListsTheBackendsAddressesAndThePickedOneGoesBackToTheCaller() {
        val screen = open(pointIndex = 1)

        // Setting the text starts the search; results arrive later, so the list is awaited with
        // settle.
        screen.findViewById<EditText>(R.id.searchInput).setText("harbour")
        val list = screen.findViewById<RecyclerView>(R.id.addressList)
        settle { list.titles().size == 2 }
        assertEquals(listOf("Harbour Street, 1", "Harbour Street, 15"), list.titles())
        // the search's analytics (AddressSearchTracker) report the two addresses shown
        fun shownTwo() = storedEvents(screen).any { it.name == "cAddress" && "\"Number\":\"2\"" in it.jsonParams.orEmpty() }
        // The analytics event may be stored after the rows appear, so it gets its own wait.
        settle { shownTwo() }
        assertTrue(shownTwo())

        // Adapter position 1 is the second row, "Harbour Street, 15", the address expected in the
        // result.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The click ends the screen with RESULT_OK. The picked RouteAddress is under "address" and
        // the point index under "point"; the -1 default shows only if that extra is missing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals("Harbour Street, 15", IntentCompat.getParcelableExtra(result, "address", RouteAddress::class.java)?.title)
        assertEquals(1, result.getIntExtra("point", -1))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theAddressUnderTheMapsCentreIsListedAndPicked() {
        val screen = open(pointIndex = 0)
        val list = screen.findViewById<RecyclerView>(R.id.addressList)

        (screen.mapView as StateMapView).drag(MapLocation(55.731, 37.603))
        // After the drag to 55.731, 37.603, the list is expected to hold exactly one address for
        // that centre.
        settle { list.titles() == listOf("Park Avenue, 22") }
        assertEquals(listOf("Park Avenue, 22"), list.titles())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val result = shadowOf(screen).resultIntent
        assertEquals("Park Avenue, 22", IntentCompat.getParcelableExtra(result, "address", RouteAddress::class.java)?.title)
        // The screen was opened for point 0, so 0 must come back.
        assertEquals(0, result.getIntExtra("point", -1))
    }

    @Test
    fun theZoomButtonsZoomTheMapAndZoomInStopsAtTheMaximum() {
        val screen = open(pointIndex = 0)
        val map = screen.mapView as StateMapView
        val zoomIn = screen.findViewById<View>(R.id.zoomIn)
        // With a condition that never holds, settle serves here as a timed wait before the first
        // zoom tap.
        settle(1000) { false }
        // The test expects five taps, each followed by a pause, to bring the zoom to maxZoom. At
        // that point zoomIn is disabled.
        repeat(5) { zoomIn.performClick(); settle(300) { false } }
        assertEquals(map.zoom.maxZoom, map.zoom.zoom)
        assertFalse(zoomIn.isEnabled)

        // A single zoom out must re-enable zoomIn and leave the zoom one step below the maximum.
        screen.findViewById<View>(R.id.zoomOut).performClick()
        settle { zoomIn.isEnabled }
        assertEquals(map.zoom.maxZoom - 1, map.zoom.zoom)
    }

    @Test
    fun myLocationSaysTheFixIsUnknownThenCentresTheMapOnTheRidersAddress() {
        // Fine location is granted and the network provider enabled, but no fix exists yet, so the
        // first tap can only show the "not known yet" snackbar.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        newSnackbarQueue()
        val screen = open(pointIndex = 0)
        val myLocation = screen.findViewById<View>(R.id.myLocation)

        myLocation.performClick()
        // Reads the Material snackbar's text view, or null while no snackbar is shown.
        fun snackbar() = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        settle { snackbar() != null }
        assertEquals("Your location is not known yet", snackbar())

        // the tap started the tracking: the device's fix reaches the app
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 55.731; longitude = 37.603 })
        // The second tap is made only once lastLocation holds the simulated fix. That tap centres
        // the map there, and the list then shows the address at that point.
        settle { screen.locationCenter.lastLocation != null }
        myLocation.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.addressList)
        settle { list.titles() == listOf("Park Avenue, 22") }
        assertEquals(listOf("Park Avenue, 22"), list.titles())
        // The map's centre latitude must equal the simulated fix, within 1e-9.
        assertEquals(55.731, (screen.mapView as StateMapView).center!!.latitude, 1e-9)
    }
}
