package app.location3

import geo.GeoLocation

interface LocationProvider {
    val state: LocationState

    /**
     * Locations and state changes reach the listener; the returned error is nullable.
     */
    suspend fun startTracking(listener: LocationListener2): LocationError?
    /** Ends the updates startTracking asked for and returns to STOPPED, so a later start registers afresh. */
    suspend fun stopTracking()
    suspend fun getLastError(): LocationError?
    suspend fun getLocationWithTimeout(timeoutMillis: Long): GeoLocation?
    suspend fun handleError(error: LocationError?): Boolean
    suspend fun getLastLocation2(): GeoLocation?
}
