/*
 * Maps a trip id string to a resolved string for that trip.
 */
package trip.lookup

interface TripResolver {

    fun resolveTrip(tripId: String): String
}
