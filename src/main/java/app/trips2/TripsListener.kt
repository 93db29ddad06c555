/*
 * Receives the current trip list, possibly null, which TripsInteractorImpl delivers on the main
 * dispatcher.
 */
package app.trips2

import com.priravik.priravik.struct.TypedTripItem

interface TripsListener {
    fun onTripsLoaded(trips: List<TypedTripItem>?)
}
