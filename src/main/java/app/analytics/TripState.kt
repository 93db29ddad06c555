package app.analytics

/**
 * Trip lifecycle callbacks. Every trip id passed in may be null.
 */
interface TripState {
    fun onTripOpened(tripId: Long?)

    fun onTripClosed(tripId: Long?)

    fun onTripEdited(tripId: Long?)

    fun onTripDeleted(tripId: Long?)
}
