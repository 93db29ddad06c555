/*
 * Wraps a lazily obtained location provider, keeping the last real fix, a tracking state and a
 * listener list. Provider updates arrive through onLocationChanged, are optionally delayed, cached
 * and passed to listeners, with options.fakeLocation replacing real values whenever it returns
 * non-null. awaitLocationResult starts tracking and requestLocationResult stops it; both run under
 * a mutex, set state and notify listeners. Provider state changes other than STARTED arm a
 * 10-second check that stops tracking if the provider has stopped while state still says STARTED.
 */
package location

import android.content.Context
import geo.GeoLocation
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.location3.LocationError
import app.location3.LocationListener2
import app.location3.LocationProvider
import app.location3.LocationState
import dagger.Lazy

class LocationCenterImpl(
    private val context: Context,
    private val scope: CoroutineScope,
    private val provider: Lazy<LocationProvider>,
    private val options: LocationCenterOptions,
) : LocationCenter, LocationListener2 {

    private var job: Job? = null
    /**
     * Wait before the provider check in scheduleCheckProviderTask, in milliseconds (10_000 ms is
     * 10 s).
     */
    private val timeoutMillis = 10_000L // 10s

    @Volatile
    private var latestLocation: GeoLocation? = null

    /**
     * Written only inside the mutex-guarded start and stop methods; isLocationEnabled reads it.
     */
    @Volatile
    private var state: TrackingState = TrackingState.STOPPED
    /**
     * Copy-on-write lets forEach in launched coroutines walk a snapshot while add and remove run
     * on other threads.
     */
    private val listeners: CopyOnWriteArrayList<LocationCenterListener> =
        CopyOnWriteArrayList()
    private val mutex = Mutex()

    override suspend fun requestLocation(
        timeoutMillis: Long
    ): GeoLocation? {
        return try {
            // The real fix is cached before the fake substitution, so latestLocation never holds a
            // fake value.
            provider.get().getLocationWithTimeout(timeoutMillis)
                .also { latestLocation = it }
                .let { options.fakeLocation?.invoke() ?: it }
        } catch (e: CancellationException) {
            // Rethrown so cancellation of the caller's coroutine propagates instead of turning
            // into a null result.
            throw e
        } catch (e: Throwable) {
            null
        }
    }

    override fun onLocationChanged(location: GeoLocation) {
        scope.launch(
            context = CoroutineExceptionHandler { context, exception ->
                exception.printStackTrace()
            }
        ) {
            // Delays only for a positive value; null, zero or negative values forward the update
            // at once.
            options.updateDelay?.invoke()?.takeIf { it > 0 }?.let { delay(it) }
            latestLocation = location
            listeners.forEach {
                // fakeLocation is called again for each listener.
                it.onLocationChanged(options.fakeLocation?.invoke() ?: location)
            }
        }
    }

    override suspend fun handleError(error: LocationError?): Boolean {
        return try {
            provider.get().handleError(error)
        } catch (e: Throwable) {
            false
        }
    }

    override suspend fun getLastResult(): LocationError? = try {
        provider.get().getLastError()
    } catch (e: Throwable) {
        // A thrown exception is reported as an error with null as the second argument, never
        // rethrown.
        LocationError(e, null)
    }

    override suspend fun awaitLocation(): GeoLocation? {
        return try {
            // With caching disabled the provider is not queried at all.
            if (options.isLocationCachingDisabled?.invoke() == true) return null
            return provider.get().getLastLocation2().also {
                latestLocation = it
            }.let { options.fakeLocation?.invoke() ?: it }
        } catch (t: Throwable) {
            null
        }
    }

    override suspend fun isLocationEnabled(): Boolean {
        return state == TrackingState.STARTED
    }

    override fun onStateChanged(state: LocationState) {
        // STARTED cancels any pending check; every other provider state restarts the 10-second
        // countdown.
        when (state) {
            LocationState.STARTED -> {
                cancelProviderCheck()
            }
            else -> {
                scheduleCheckProviderTask()
            }
        }
    }

    override fun hasListener(listener: LocationCenterListener): Boolean {
        synchronized(this) {
            return listeners.contains(listener)
        }
    }

    override fun removeListener(listener: LocationCenterListener) {
        synchronized(this) {
            // Any exception from removal or launching is swallowed.
            runCatching {
                listeners.remove(listener)
                // Stops tracking once the last listener leaves, only when the option is set and
                // tracking is started; launched because this method does not suspend and the stop
                // takes the mutex.
                if (options.autoStopWhenUnsubscribe && listeners.isEmpty()) scope.launch {
                    if (isLocationEnabled()) requestLocationResult()
                }
            }
        }
    }

    override fun addListener(listener: LocationCenterListener) {
        synchronized(this) {
            // Duplicates are ignored, so each listener gets each event once.
            if (!listeners.contains(listener))
                listeners.add(listener)
        }
    }

    override val lastLocation: GeoLocation?
        @Synchronized get() = runCatching {
        when (
            options.isLocationCachingDisabled?.invoke() == true
        ) {
            true -> null
            false -> options.fakeLocation?.invoke() ?: latestLocation
        }
    }.getOrNull()

    override suspend fun requestLocationResult(): LocationError? {
        mutex.withLock {
            return try {
                if (!isLocationEnabled()) {
                    // Stopping twice yields an error value rather than an exception.
                    return LocationError(Exception("LocationCenterImpl: already stopped"), null)
                }
                provider.get().stopTracking()
                this.state = TrackingState.STOPPED
                this.listeners.forEach { it.onLocationCenterStateChanged(this.state) }
                null
            } catch (e: Throwable) {
                LocationError(e, null)
            }
        }
    }

    override suspend fun awaitLocationResult(): LocationError? {
        mutex.withLock {
            return try {
                // Starting is refused while nobody is listening.
                if (listeners.isEmpty()) {
                    return LocationError(Exception("LocationCenterImpl: no subscribers"), null)
                }
                if (isLocationEnabled()) {
                    return LocationError(Exception("LocationCenterImpl: already started"), null)
                }
                // A non-null error from startTracking means the start failed; also returns that
                // error, so success yields null.
                provider.get().startTracking(this).also { error ->
                    if (error != null) {
                        this.state = TrackingState.STOPPED
                        this.listeners.forEach { it.onLocationCenterStateChanged(this.state, error) }
                    } else {
                        this.state = TrackingState.STARTED
                        this.listeners.forEach { it.onLocationCenterStateChanged(this.state) }
                    }
                }
            } catch (e: Throwable) {
                // A thrown exception is handled like a returned error: state STOPPED and listeners
                // get the error.
                this.state = TrackingState.STOPPED
                LocationError(e, null).also { error ->
                    this.listeners.forEach { it.onLocationCenterStateChanged(this.state, error) }
                }
            }
        }
    }

    private fun cancelProviderCheck() {
        job?.cancel()
        job = null
    }

    private fun scheduleCheckProviderTask() {
        // Cancels the previous check so at most one is pending.
        cancelProviderCheck()
        job = scope.launch(
            CoroutineExceptionHandler { context, exception ->
                exception.printStackTrace()
            }
        ) {
            delay(timeoutMillis)
            // Stop when the provider has stopped while still marked as started.
            if (isLocationEnabled() && provider.get().state == LocationState.STOPPED)
                // Stops tracking and notifies listeners with STOPPED.
                requestLocationResult()
        }
    }
}
