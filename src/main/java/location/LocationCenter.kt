/*
 * Declares a location source that callers observe through LocationCenterListener registrations or
 * query through suspending calls returning a location or a LocationError.
 */
package location

import app.location3.LocationError
import geo.GeoLocation

interface LocationCenter {

    val lastLocation: GeoLocation?

    fun addListener(listener: LocationCenterListener)

    fun removeListener(listener: LocationCenterListener)

    /**
     * FirstLocationReceiver checks this before adding or removing itself to avoid duplicate
     * registration.
     */
    fun hasListener(listener: LocationCenterListener): Boolean

    suspend fun isLocationEnabled(): Boolean

    suspend fun awaitLocation(): GeoLocation?

    suspend fun getLastResult(): LocationError?

    suspend fun handleError(error: LocationError?): Boolean

    suspend fun requestLocation(timeoutMillis: Long): GeoLocation?

    suspend fun requestLocationResult(): LocationError?

    suspend fun awaitLocationResult(): LocationError?
}
