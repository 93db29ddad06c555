package app.analytics

/**
 * The trip's wait events. Every trip id passed in may be null.
 */
interface TripState {
    fun trackWaitConfirmed(tripId: Long?)

    fun trackWaitFallback(tripId: Long?)

    fun trackWaitOk(tripId: Long?)

    fun trackTripWaiting(tripId: Long?)
}
