/*
 * Tests the location stack on Robolectric's shadow LocationManager. LocationManagerProvider wraps
 * the platform manager and reports errors and states, LocationCenterImpl drives the provider and
 * passes fixes on to listeners, and FirstLocationReceiver takes one fix and then leaves. Tests
 * grant ACCESS_FINE_LOCATION and enable providers through shadows before starting. They feed fixes
 * with simulateLocation and idle the main looper so delivery runs. The last test checks the debug
 * fake location that LocationModule.createLocationSource builds from an EventLogger's options.
 */
package location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.location2.LocationModule
import app.location3.LocationState
import dagger.Lazy
import debugconfig.DebugOption
import debugconfig.EventLogger
import geo.GeoLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import location.provider.LocationManagerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationCenterTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Unconfined runs coroutines started by the center on the calling thread up to their first
     * suspension, so their effects show up without a dispatcher to drive.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    /**
     * A network fix with bearing 90, so the test can see that the bearing is carried into the
     * GeoLocation.
     */
    private fun fix(lat: Double, lon: Double) = Location(LocationManager.NETWORK_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 12f; bearing = 90f
    }

    /**
     * Each call builds a new provider and center; the provider is handed over through dagger.Lazy.
     */
    private fun center(options: LocationCenterOptions = LocationCenterOptions()): LocationCenterImpl {
        val provider = LocationManagerProvider(app)
        return LocationCenterImpl(app, scope, Lazy { provider }, options)
    }

    @Test
    fun firstLocationReachesTheWaitingReceiverAfterTrackingStarts() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val center = center()
        val receiver = FirstLocationReceiver(center, 60_000, scope)
        var got: GeoLocation? = null
        receiver.addListener(object : LocationReceiver.LocationListener {
            override fun onLocation(location: GeoLocation) { got = location }
        })
        // Adding the first listener starts the center.
        assertEquals(true, center.isLocationEnabled())

        shadowOf(manager).simulateLocation(fix(55.75, 37.61))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(55.75, got!!.latitude, 0.0)
        assertEquals(90.0, got!!.bearing, 0.0)
        // The center keeps the fix it delivered as its last location.
        assertEquals(got, center.lastLocation)
        // The receiver is one-shot: it has left the center.
        assertEquals(false, center.hasListener(receiver))
    }

    @Test
    fun aCenterStoppedByItsLastListenerLeavingStartsAgainForTheNext() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val center = center(LocationCenterOptions(autoStopWhenUnsubscribe = true))
        val first = object : LocationCenterListener {}
        // Adding a listener starts the center; a null result from awaitLocationResult means it
        // started without an error.
        center.addListener(first)
        assertNull(center.awaitLocationResult())
        center.removeListener(first)
        // With autoStopWhenUnsubscribe, removing the only listener unregisters every update
        // listener from the platform manager.
        assertEquals(0, shadowOf(manager).locationUpdateListeners.size)
        center.addListener(object : LocationCenterListener {})
        // A null result again shows the stopped center started over for the new listener.
        assertNull(center.awaitLocationResult())
    }

    @Test
    fun trackingRefusesWithoutPermissionOrProvider() = runBlocking {
        val provider = LocationManagerProvider(app)
        // Without the location permission, the provider reports an error; granting it clears the
        // error.
        assertNotNull(provider.getLastError())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertNull(provider.getLastError())
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val listener = object : app.location3.LocationListener2 {
            override fun onLocationChanged(location: GeoLocation) {}
            override fun onStateChanged(state: LocationState) {}
        }
        // With both network and GPS providers off, startTracking returns an error and the state
        // stays STOPPED.
        assertNotNull(provider.startTracking(listener))
        assertEquals(LocationState.STOPPED, provider.state)
        // With no listener the center does not start at all.
        assertNotNull(center().awaitLocationResult())
    }

    @Test
    fun providerSuspendsWhileItsSourceIsOff() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // GPS alone is enabled, and that is enough for tracking to start.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val states = mutableListOf<LocationState>()
        val provider = LocationManagerProvider(app)
        assertNull(provider.startTracking(object : app.location3.LocationListener2 {
            override fun onLocationChanged(location: GeoLocation) {}
            override fun onStateChanged(state: LocationState) { states += state }
        }))
        // The callbacks are called directly: disabling the provider in use gives SUSPENDED and
        // enabling it gives STARTED again, after the first STARTED from startTracking.
        provider.onProviderDisabled(LocationManager.GPS_PROVIDER)
        provider.onProviderEnabled(LocationManager.GPS_PROVIDER)
        assertEquals(listOf(LocationState.STARTED, LocationState.SUSPENDED, LocationState.STARTED), states)
    }

    @Test
    fun debugFakeLocationNeedsTheSwitchAndANonZeroPoint() {
        // The logger answers only the three fake-location options and null for all others; the
        // when result is cast unchecked to T.
        fun logger(enabled: Boolean?, lat: Double?, lon: Double?) = object : EventLogger {
            override fun logEvent(eventLog: DebugOption.EventLog, message: String) {}
            override fun isEnabled() = true
            override fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>) {}
            @Suppress("UNCHECKED_CAST")
            override fun <T : Any> readOption(option: DebugOption<T>): T? = when (option) {
                DebugOption.IsFakeLocationEnabledOption -> enabled
                DebugOption.FakeLocationLatOption -> lat
                DebugOption.FakeLocationLonOption -> lon
                else -> null
            } as T?
        }
        // Latitude 10 with longitude 0 is still a non-zero point, so a fake location comes back.
        val fake = LocationModule.createLocationSource(logger(true, 10.0, 0.0)).fakeLocation!!.invoke()
        assertEquals(10.0, fake!!.latitude, 0.0)
        // The point (0, 0) gives no fake location even with the switch on; an unset switch gives
        // none either.
        assertNull(LocationModule.createLocationSource(logger(true, 0.0, 0.0)).fakeLocation!!.invoke())
        assertNull(LocationModule.createLocationSource(logger(null, 10.0, 5.0)).fakeLocation!!.invoke())
    }
}
