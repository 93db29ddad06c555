package app.trips

/**
 * Interface for trip event callbacks.
 */
interface TripListener {

    /**
     * Called with the trip id and its new active flag.
     */
    fun onTripActiveChanged(tripId: Long, isActive: Boolean)
    fun onRepeatTrip(tripId: Long, repeat: Boolean)

}
