/*
 * Wraps the Google Play services fused location client behind the app's LocationProvider
 * interface, turning its callbacks into suspend calls and listener events. A start call first
 * checks permission and device location settings, then registers this object as the location
 * callback on a fresh HandlerThread. Updates and availability changes then arrive through the
 * LocationCallback overrides, which move the shared state between STARTED and SUSPENDED and
 * forward fixes to the current listener. One-shot reads convert platform locations into
 * GeoLocation values. Each Task-based call is bridged with suspendCancellableCoroutine, and most
 * of them are bounded by a ten-second timeout.
 */
package location.provider2

import android.Manifest
import android.content.Context
import android.os.HandlerThread
import android.os.SystemClock
import app.location3.LocationError
import app.location3.LocationListener2
import app.location3.LocationProvider
import app.location3.LocationState
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.priravik.tools.extension.isPermissionGranted
import geo.GeoLocation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import playservices.isPlayServicesAvailable

/**
 * Extends LocationCallback so the same instance can be passed to requestLocationUpdates and
 * removeLocationUpdates. The interval defaults to 1000 ms.
 */
class FusedLocationProvider(
    private val context: Context,
    private val priority: Int = Priority.PRIORITY_HIGH_ACCURACY,
    private val intervalMillis: Long = 1 * 1000L
) : LocationCallback(), LocationProvider {

    /**
     * Receives fixes and state changes. It is cleared when a start begins and set only after
     * registration succeeds.
     */
    private var listener: LocationListener2? = null
    /**
     * Starts as an unstarted thread. startTracking replaces it with a started one, and
     * stopTracking quits whichever thread is current.
     */
    private var handlerThread: HandlerThread? = HandlerThread(TAG)
    /**
     * Defers creating the client until fusedClient is first read.
     */
    private val fusedClientLazy = lazy { createFusedClient() }

    // Notifies the current listener only when the state actually changes
    override var state: LocationState = LocationState.STOPPED
        private set(value) {
            if (field != value) {
                field = value
                listener?.onStateChanged(value)
            }
        }

    /**
     * Shared by the settings check and the update registration, so both describe the same request.
     * Fixes closer than 5 m to the previous one are not delivered, and the client may wait for an
     * accurate fix before the first update.
     */
    private val locationRequest: LocationRequest = LocationRequest
        .Builder(priority, intervalMillis)
        .setMinUpdateIntervalMillis(-1)
        .setMinUpdateDistanceMeters(5f)
        .setWaitForAccurateLocation(true)
        .build()

    private val fusedClient: FusedLocationProviderClient
        get() = fusedClientLazy.value

    /**
     * Only classifies the error: it returns true when the error exists and its exception is a
     * ResolvableApiException, and it starts no resolution itself.
     */
    override suspend fun handleError(error: LocationError?): Boolean {
        return error != null && error.exception is ResolvableApiException
    }

    /**
     * Resolves to null when permission, Play services and location settings all pass, and to a
     * LocationError otherwise. If the settings task does not finish within 10 s, withTimeout
     * throws instead of returning.
     */
    override suspend fun getLastError(): LocationError? = withTimeout(PROVIDER_TIMEOUT) {
        suspendCancellableCoroutine { continuation ->
            if (!context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Without fine location permission, the settings check is never run.
                continuation.resume(LocationError(Exception("$TAG: Check failed [0]"), null))
                return@suspendCancellableCoroutine
            }

            // Without Play services there is no settings client to ask, so the check fails with
            // code [4].
            if (context.isPlayServicesAvailable()) {
                val client: SettingsClient = LocationServices.getSettingsClient(context)
                val task: Task<LocationSettingsResponse> = client.checkLocationSettings(
                    LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
                )

                // The completion listener is where the coroutine is resumed, whichever way the
                // task ends.
                task.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Successful task: all settings are satisfied, so the result is null (no
                        // error).
                        runCatching {
                            // All location settings are satisfied.
                            continuation.resume(null)
                        }.onFailure { e ->
                            if (e is ApiException && e.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                continuation.resume(
                                    LocationError(
                                        task.exception ?: Exception("$TAG: Check failed [1]"),
                                        e
                                    )
                                )
                            } else {
                                continuation.resume(
                                    LocationError(
                                        task.exception ?: Exception("$TAG: Check failed [2]"),
                                        null
                                    )
                                )
                            }
                        }
                    } else {
                        // Failed settings check: the task's exception, which may be a
                        // ResolvableApiException, is passed along so callers can test it with
                        // handleError.
                        continuation.resume(
                            LocationError(
                                task.exception ?: Exception("$TAG: Check failed [3]"),
                                task.exception
                            )
                        )
                    }
                }
            } else {
                continuation.resume(LocationError(Exception("$TAG: Check failed [4]"), null))
            }
        }
    }

    /**
     * Returns null once updates are registered, or an error if tracking is already running, the
     * settings check fails or registration fails.
     */
    override suspend fun startTracking(listener: LocationListener2): LocationError? {
        if (state != LocationState.STOPPED) {
            return LocationError(Exception("$TAG: Start failed [already started]"), null)
        }

        // Until registration succeeds, no listener is attached, so no stray callback reaches a
        // caller.
        this.listener = null

        // Runs the full permission and settings check before any thread or registration is set up.
        val checkError = getLastError()

        // Each start gets its own looper thread, because a HandlerThread cannot be restarted after
        // quitting.
        val thread = HandlerThread(TAG)
        thread.start()
        handlerThread = thread

        // If the check failed, the thread just started is quit and the error is returned without
        // registering.
        checkError?.let { error ->
            thread.quitSafely()
            state = LocationState.STOPPED
            return error
        }

        // If registration does not complete within 10 s, the coroutine is cancelled and the
        // cancellation handler quits the thread. The state stays as it was.
        return withTimeout(PROVIDER_TIMEOUT) {
            suspendCancellableCoroutine { continuation ->
                continuation.invokeOnCancellation { thread.quitSafely() }
                // Callbacks for this request run on the new thread's looper, not the caller's
                // thread.
                fusedClient
                    .requestLocationUpdates(
                        locationRequest,
                        this@FusedLocationProvider,
                        thread.looper
                    )
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The listener is assigned before the state changes, so the new
                            // listener receives onStateChanged(STARTED).
                            this@FusedLocationProvider.listener = listener
                            state = LocationState.STARTED
                            continuation.resume(null)
                        } else {
                            // On a failed registration the thread is released and the state is
                            // reset.
                            thread.quitSafely()
                            state = LocationState.STOPPED
                            continuation.resume(
                                LocationError(
                                    task.exception ?: Exception("$TAG: Start failed [4]"), null
                                )
                            )
                        }
                    }
            }
        }
    }

    /**
     * The listener is kept, so it is notified of the change to STOPPED when the state actually
     * changes.
     */
    override suspend fun stopTracking() {
        // Returns a Task that is not awaited here.
        fusedClient.removeLocationUpdates(this)
        handlerThread?.quitSafely()
        state = LocationState.STOPPED
    }

    /**
     * Reads the client's cached last location, bounded by the same 10 s timeout. It yields null if
     * no location is cached or the task fails.
     */
    override suspend fun getLastLocation2(): GeoLocation? = withTimeout(PROVIDER_TIMEOUT) {
        suspendCancellableCoroutine { continuation ->
            fusedClient.lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val location = task.result
                    continuation.resume(
                        location?.let {
                            // elapsedRealtime is stamped when the conversion happens, not taken
                            // from the fix itself.
                            GeoLocation(
                                latitude = it.latitude,
                                longitude = it.longitude,
                                bearing = it.bearing.toDouble(),
                                accuracy = it.accuracy,
                                elapsedRealtime = SystemClock.elapsedRealtime(),
                                provider = it.provider
                            )
                        }
                    )
                } else {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Tracks availability only while tracking. A STARTED provider goes to SUSPENDED when location
     * becomes unavailable, and back to STARTED when it returns.
     */
    override fun onLocationAvailability(locationAvailability: LocationAvailability) {
        val isAvailable = locationAvailability.isLocationAvailable
        when (state) {
            // A callback arriving after a stop is ignored, so it cannot move the state out of
            // STOPPED.
            LocationState.STOPPED -> {
            }

            LocationState.STARTED -> {
                if (!isAvailable) {
                    state = LocationState.SUSPENDED
                }
            }

            LocationState.SUSPENDED -> {
                if (isAvailable) {
                    state = LocationState.STARTED
                }
            }
        }
    }

    /**
     * Forwards only the newest location of each batch to the listener, if one is attached.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        // A batch with no location is dropped silently.
        val location = locationResult.lastLocation ?: run {
            return
        }

        listener?.onLocationChanged(
            GeoLocation(
                latitude = location.latitude,
                longitude = location.longitude,
                bearing = location.bearing.toDouble(),
                accuracy = location.accuracy,
                elapsedRealtime = SystemClock.elapsedRealtime(),
                provider = location.provider
            )
        )
    }

    /**
     * Requests one fresh fix. There is no withTimeout here; the duration set on the request is the
     * only time bound.
     */
    override suspend fun getLocationWithTimeout(timeoutMillis: Long): GeoLocation? =
        suspendCancellableCoroutine { continuation ->
            fusedClient.getCurrentLocation(
                CurrentLocationRequest.Builder().apply {
                    // A timeout of zero or below leaves the request's default duration in place.
                    if (timeoutMillis > 0L) {
                        setDurationMillis(timeoutMillis)
                    }
                    // Always asks for high accuracy, whatever priority was given to the
                    // constructor, and passes no cancellation token.
                    setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                }.build(),
                null,
            ).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val location = task.result
                    continuation.resume(
                        location?.let {
                            GeoLocation(
                                latitude = it.latitude,
                                longitude = it.longitude,
                                bearing = it.bearing.toDouble(),
                                accuracy = it.accuracy,
                                elapsedRealtime = SystemClock.elapsedRealtime(),
                                provider = it.provider
                            )
                        }
                    )
                } else {
                    continuation.resume(null)
                }
            }
        }

    private fun createFusedClient(): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(context)
    }

    companion object {
        private const val TAG: String = "FusedLocationProvider"
        /**
         * 10000 ms (10 s) bounds getLastError, the update registration in startTracking and
         * getLastLocation2.
         */
        private const val PROVIDER_TIMEOUT: Long = 10000L
    }

}
