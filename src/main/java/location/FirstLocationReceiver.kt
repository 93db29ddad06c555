/*
 * Delivers one first location to waiting listeners. It registers with a LocationCenter only while
 * no location is known and drops that registration once one arrives. A location comes either from
 * the center through onLocationChanged or directly through updateLocation; both paths store it,
 * notify the queued listeners and clear them. After a location is stored, addListener answers a
 * new listener at once instead of queuing it. Calling updateLocation with null while waiting
 * starts a timeout once awaitLocationResult returns; when it elapses, it clears listeners. Most
 * methods are synchronized and discard any Throwable.
 */
package location

import geo.GeoLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Vector

class FirstLocationReceiver(
    private val locationCenter: LocationCenter,
    private val timeoutMillis: Long,
    private val scope: CoroutineScope
) : LocationReceiver, LocationCenterListener {

    /**
     * Set only by the timeout coroutine; once true, addListener refuses listeners and
     * updateLocation with null returns false.
     */
    @Volatile private var timedOut: Boolean = false
    @Volatile override var location: GeoLocation? = null
        private set
    private val listeners: Vector<LocationReceiver.LocationListener> = Vector()
    /**
     * Cancelled by notifyListeners and by updateLocation with a location, so a location arriving
     * in time stops the timer.
     */
    private var timeoutJob: Job? = null

    override fun onLocationCenterStateChanged(state: TrackingState, additionalData: Any?) {}

    @Synchronized
    override fun onLocationChanged(location: GeoLocation?) {
        try {
            if (location != null) {
                this.location = location
                // Notifying before clearing lets every queued listener see this location; removing
                // the center registration then stops further callbacks.
                notifyListeners()
                clearListeners()
                if (locationCenter.hasListener(this)) {
                    locationCenter.removeListener(this)
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    @Synchronized
    override fun addListener(listener: LocationReceiver.LocationListener): Boolean {
        return try {
            if (timedOut) {
                false
            } else {
                if (location != null) {
                    val resolvedLocation = location!!
                    listener.onLocation(resolvedLocation)
                } else {
                    if (!listeners.contains(listener)) {
                        listeners.add(listener)
                    }
                    // The center is registered and asked for a result only while this receiver is
                    // not already listening, which avoids duplicate registrations and requests.
                    if (!locationCenter.hasListener(this)) {
                        locationCenter.addListener(this)
                        scope.launch {
                            locationCenter.awaitLocationResult()
                        }
                    }
                }
                true
            }
        } catch (ignore: Throwable) {
            false
        }
    }

    @Synchronized
    override fun updateLocation(location: GeoLocation?): Boolean {
        return try {
            if (location != null) {
                if (locationCenter.hasListener(this)) {
                    locationCenter.removeListener(this)
                }
                if (timeoutJob != null) {
                    timeoutJob?.cancel()
                }
                this.location = location
                notifyListeners()
                clearListeners()
                true
            } else if (timedOut || this.location != null) {
                false
            } else {
                if (!locationCenter.hasListener(this)) {
                    locationCenter.addListener(this)
                    scope.launch {
                        locationCenter.awaitLocationResult()
                        // Skips starting a second timer while one exists and is still running; a
                        // finished or cancelled timer is replaced.
                        if (timeoutJob != null && timeoutJob?.isActive != false) {
                            return@launch
                        } else {
                            // Stop waiting for the first location once the timeout has passed
                            timeoutJob = scope.launch {
                                delay(timeoutMillis)
                                timedOut = true
                                clearListeners()
                                if (locationCenter.hasListener(this@FirstLocationReceiver)) {
                                    locationCenter.removeListener(this@FirstLocationReceiver)
                                }
                            }
                        }
                    }
                }
                true
            }
        } catch (ignore: Throwable) {
            false
        }
    }

    @Synchronized
    override fun removeListener(listener: LocationReceiver.LocationListener) {
        try {
            listeners.remove(listener)
        } catch (ignore: Throwable) {
        }
    }

    @Synchronized
    private fun notifyListeners() {
        val resolvedLocation = location ?: return
        timeoutJob?.cancel()
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onLocation(resolvedLocation)
        }
    }

    @Synchronized
    fun clearListeners() {
        try {
            listeners.clear()
        } catch (ignore: Throwable) {
        }
    }
}
