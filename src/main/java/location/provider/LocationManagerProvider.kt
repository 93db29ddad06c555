/*
 * Supplies device locations from the platform LocationManager, both as one-shot lookups and as
 * continuous tracking delivered to a registered listener. A one-shot lookup asks for a current fix
 * on API 30 and above, and otherwise reads the last known fix. Every lookup picks the network
 * provider before GPS and needs fine location permission. Tracking moves the state between
 * STOPPED, STARTED and SUSPENDED, and setState reports each real change to the listener. The
 * provider enable and disable callbacks react only after startTracking has recorded
 * activeProvider, and only to that same provider.
 */
package location.provider

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.SystemClock
import com.priravik.tools.extension.isPermissionGranted
import app.text.isLocationProviderEnabled
import geo.GeoLocation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import app.location3.LocationError
import app.location3.LocationListener2
import app.location3.LocationProvider
import app.location3.LocationState

class LocationManagerProvider(
    private val context: Context,
    private val minTime: Long = 5000,
    private val minDistance: Float = 5f
) : LocationProvider, LocationListener {

    /**
     * Set by startTracking and not cleared by stopTracking; it receives both state changes and
     * converted fixes.
     */
    private var listener: LocationListener2? = null

    /**
     * Written only by startTracking and read by the provider enable and disable callbacks to
     * ignore events for other providers.
     */
    @Volatile
    private var activeProvider: String? = null

    override var state: LocationState = LocationState.STOPPED
        private set


    private val locationManager: LocationManager? by lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    override suspend fun getLocationWithTimeout(timeoutMillis: Long): GeoLocation? {
        val cm = CancellationSignal()

        // runCatching also captures the timeout, because withTimeout throws a
        // CancellationException subtype; the checks below separate that case out. A non-positive
        // timeout such as 0 becomes a 10000 ms wait.
        val result = runCatching {
            if (Build.VERSION.SDK_INT >= 30) {
                // A non-positive timeout falls back to 10 seconds
                withTimeout(timeoutMillis.takeIf { it > 0 } ?: 10000L) {
                    suspendCancellableCoroutine<Location?> { cont ->
                        val providerName = getProviderName()

                        // With no enabled provider or no fine permission, the continuation resumes
                        // with null at once and no system request is made.
                        if (providerName.isNullOrEmpty()
                            || !context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                        ) {
                            cont.resumeWith(Result.success(null))
                            return@suspendCancellableCoroutine
                        }

                        // The consumer runs on the main executor. The cm signal lets the pending
                        // request be abandoned once the caller stops waiting.
                        locationManager?.getCurrentLocation(
                            providerName, cm, context.mainExecutor, LocationConsumer(cont))
                    }
                }?.let {
                    // The timestamp is the current elapsed realtime at conversion, not the fix's
                    // own time.
                    GeoLocation(
                        it.latitude,
                        it.longitude,
                        it.bearing.toDouble(),
                        0.0,
                        it.accuracy,
                        SystemClock.elapsedRealtime(),
                        it.provider
                    )
                }
            } else {
                // Below API 30 the timeout is ignored and only the cached last known fix is
                // returned.
                getLastLocation2()
            }
        }

        val error = result.exceptionOrNull()
        // Timeouts and caller cancellation both cancel the system request and are rethrown rather
        // than turned into null.
        if (error is CancellationException) {
            cm.cancel()
            throw error
        }

        val location = result.getOrNull()
        // A null result, including one produced by any other exception caught above, also cancels
        // the pending request.
        if (location == null) {
            cm.cancel()
        }

        return location
    }

    override suspend fun startTracking(listener: LocationListener2): LocationError? {
        // A call while STARTED or SUSPENDED fails and leaves the existing registration untouched.
        if (state != LocationState.STOPPED) {
            return LocationError(Exception("LocationManagerProvider: Start failed [already started]"), null)
        }

        // The listener is replaced even when one of the checks below makes the start fail.
        this.listener = listener

        // Errors from getLastError, such as a missing manager or permission, take precedence over
        // having no enabled provider.
        val lastError = getLastError()
        val providerName = getProviderName()

        if (lastError != null) {
            setState(LocationState.STOPPED)
            return lastError
        }

        if (providerName.isNullOrEmpty()) {
            setState(LocationState.STOPPED)
            return LocationError(Exception("LocationManagerProvider: Start failed [0]"), null)
        }

        activeProvider = providerName

        val manager = locationManager
        if (manager == null) {
            setState(LocationState.STOPPED)
            return LocationError(Exception("LocationManagerProvider: Start failed [1]"), null)
        }

        // The state becomes STARTED and the listener is told before updates are registered.
        setState(LocationState.STARTED)
        manager.requestLocationUpdates(providerName, minTime, minDistance, this@LocationManagerProvider)

        return null
    }

    override suspend fun stopTracking() {
        // Removes this object's registration and then reports STOPPED; activeProvider keeps its
        // last value.
        locationManager?.removeUpdates(this)
        setState(LocationState.STOPPED)
    }

    /**
     * Always reports that the error was not handled.
     */
    override suspend fun handleError(error: LocationError?): Boolean = false

    override suspend fun getLastError(): LocationError? {
        val manager = locationManager
        if (manager == null) {
            return LocationError(Exception("LocationManagerProvider: Could't get LocationManager"), null)
        }

        if (!context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return LocationError(Exception("LocationManagerProvider: No permission"), null)
        }

        return null
    }

    override suspend fun getLastLocation2(): GeoLocation? {
        val providerName = getProviderName()

        if (providerName.isNullOrEmpty()
            || !context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null
        }

        val manager = locationManager

        var location = manager?.getLastKnownLocation(providerName)
        // A cached 0,0 fix with no bearing yields null.
        if (location?.isUnusable() == true) {
            location = null
        }

        return if (location != null) {
            // Unlike the current-location path, this result carries no timestamp or provider name.
            return GeoLocation(
                location.latitude, location.longitude, location.bearing.toDouble(), 0.0, location.accuracy
            )
        } else {
            null
        }
    }



    private fun getProviderName(): String? {
        // When both are enabled, the network provider wins; the result is null when neither
        // provider is enabled.
        val isNetwork = isLocationProviderEnabled(context, LocationManager.NETWORK_PROVIDER)
        if (isNetwork) {
            return LocationManager.NETWORK_PROVIDER
        }

        val isGps = isLocationProviderEnabled(context, LocationManager.GPS_PROVIDER)
        if (isGps) {
            return LocationManager.GPS_PROVIDER
        }

        return null
    }

    // A fix at 0,0 without bearing is treated as no fix
    private fun Location.isUnusable(): Boolean {
        return latitude == 0.0 && longitude == 0.0 && bearing == 0f
    }

    private fun setState(value: LocationState) {
        // Setting the same state again sends no notification.
        if (state != value) {
            state = value
            listener?.onStateChanged(value)
        }
    }


    // region LocationListener callbacks

    override fun onLocationChanged(location: Location) {
        // Unusable fixes are dropped without telling the listener.
        if (location.isUnusable()) return

        listener?.onLocationChanged(GeoLocation(
            location.latitude,
            location.longitude,
            location.bearing.toDouble(),
            0.0,
            location.accuracy,
            SystemClock.elapsedRealtime(),
            location.provider
        ))
    }

    override fun onProviderEnabled(provider: String) {
        // Events that arrive before startTracking has chosen a provider are ignored.
        if (activeProvider.isNullOrEmpty()) return

        if (activeProvider == provider &&
            state == LocationState.SUSPENDED) {

            // Only the tracked provider returning from SUSPENDED resumes tracking, and updates are
            // requested again on that provider.
            setState(LocationState.STARTED)
            locationManager?.run {
                setState(LocationState.STARTED)
                requestLocationUpdates(provider, minTime, minDistance, this@LocationManagerProvider)
            }
        }
    }

    override fun onProviderDisabled(provider: String) {
        if (activeProvider.isNullOrEmpty()) return

        if (activeProvider == provider &&
            state == LocationState.STARTED) {

            // The registration is kept; only the state moves to SUSPENDED, which onProviderEnabled
            // later reverses.
            setState(LocationState.SUSPENDED)
        }
    }

    // endregion
}
