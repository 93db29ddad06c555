package app.map.model

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.location.RouteAddressDto
import app.map2.MapLocation
import app.map4.MapViewFragment
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import mapstandin.StateMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The order map as the main screen's order tab hosts it, on the app's own component and the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class OrderTabMapTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private var screen: ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun all(fragment: Fragment): List<Fragment> =
        listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::all)

    /** The main screen (the order tab shows at start) and the map its order panel's map fragment hosts. */
    private fun openOrderTabMap(): Pair<OrderMapFragment, StateMapView> {
        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screen = it }.setup().get()
        var found: Pair<OrderMapFragment, StateMapView>? = null
        settle {
            val fragments = main.supportFragmentManager.fragments.flatMap(::all)
            val map = (fragments.filterIsInstance<MapViewFragment>().firstOrNull()?.view as? ViewGroup)?.getChildAt(0)?.tag as? StateMapView
            found = fragments.filterIsInstance<OrderMapFragment>().firstOrNull()?.let { f -> map?.let { f to it } }
            found?.second?.isReady == true
        }
        return found!!
    }

    @Test
    fun theOrderTabsMapShowsTheRouteWithTheFeedTimeAtThePickup() {
        backend.startSignedIn("79990004530")
        val route = listOf(55.751 to 37.618, 55.972 to 37.414)
        provided<OrderInteractor>("orderInteractorProvider")
            .setRoute(route.map { RouteAddressDto(name = "Point", latitude = it.first, longitude = it.second) })

        val (_, map) = openOrderTabMap()
        settle { "LAST_ROUTE_MARKER" in map.markers.keys && "FEED_TIME_MARKER" in map.markers.keys }

        assertEquals(MapLocation(55.972, 37.414).latitude, map.markers.getValue("LAST_ROUTE_MARKER").location.latitude, 1e-9)
        assertEquals(55.751, map.markers.getValue("FEED_TIME_MARKER").location.latitude, 1e-9)
    }

    @Test
    fun movingTheMapPicksTheBackendsAddressUnderThePinAndShowsItOnThePickupLabel() {
        backend.state.parameters["NEW_DESIGN_ORDER_SCREEN"] = "true"
        backend.startSignedIn("79990004532")
        val (fragment, map) = openOrderTabMap()
        // The pickup of the map's first place (the city's centre) is looked up first.
        settle { fragment.mapViewModel.selectedOrderLive.value != null }

        // Park Avenue 22 is at (55.731, 37.603). A move of the map's start (to the city) may still land after the
        // drag and pick its own place: the rider then drags again.
        fun parkAvenuePicked() = fragment.mapViewModel.selectedOrderLive.value
            ?.let { it.title == "Park Avenue, 22" && it.getDisplayText(false) == "Northport" } == true
        for (attempt in 1..3) {
            map.drag(MapLocation(55.731, 37.603))
            settle { parkAvenuePicked() }
            settle(1_000) { false }
            if (parkAvenuePicked()) break
        }
        val label = fragment.requireView().findViewById<TextView>(R.id.fromPointLabelSubtitle)

        // The label shows the picked address's subtitle (the stand-in backend's city of the place).
        val picked = fragment.mapViewModel.selectedOrderLive.value!!
        assertEquals("Northport", picked.getDisplayText(false))
        // The label follows the map's point status, which may land after the picked address.
        settle { label.text.toString() == picked.getDisplayText(false) }
        assertEquals(picked.getDisplayText(false), label.text.toString())
        assertEquals(true, fragment.requireView().findViewById<View>(R.id.fromPointLabelContent).isShown)
        // The picked address is the order's pickup.
        assertEquals("Park Avenue, 22", provided<OrderInteractor>("orderInteractorProvider").order.routePoints.first()?.title)
        // A later move picks the pickup again.
        map.drag(MapLocation(55.776, 37.655))
        settle { provided<OrderInteractor>("orderInteractorProvider").order.routePoints.first()?.title == "Station Square, 3" }
        assertEquals("Station Square, 3", provided<OrderInteractor>("orderInteractorProvider").order.routePoints.first()?.title)
    }

    @Test
    fun theMyLocationButtonMovesTheCameraToTheRidersPositionAndPicksItsAddress() {
        backend.startSignedIn("79990004531")
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The pickup is already Park Avenue 22 (a filled pickup is not replaced by the device's address, and every
        // move of the map's start goes to it); the device last knew the rider at Harbour Street 1.
        fun fix(latitude: Double, longitude: Double) = shadowOf(manager).simulateLocation(
            Location(LocationManager.NETWORK_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude; accuracy = 10f })
        fix(55.751, 37.618)
        provided<OrderInteractor>("orderInteractorProvider")
            .setRoute(listOf(RouteAddressDto(name = "Park Avenue", latitude = 55.731, longitude = 37.603)))

        val (fragment, map) = openOrderTabMap()
        settle { map.center?.latitude == 55.731 && fragment.mapViewModel.orderMapDataLive.value?.currentLocation != null }
        // The rider walks on to Harbour Street 15 while the map is open: the map tracks the device.
        fix(55.753, 37.621)
        settle { fragment.mapViewModel.orderMapDataLive.value?.currentLocation?.latitude == 55.753 }
        fragment.requireView().findViewById<View>(R.id.bMyLocation).performClick()
        settle {
            map.center?.latitude == 55.753 &&
                provided<OrderInteractor>("orderInteractorProvider").order.routePoints.first()?.title == "Harbour Street, 15"
        }

        assertEquals(37.621, map.center!!.longitude, 1e-9)
    }
}
