/*
 * Contract for adjusting a trip item before use and for running a TripAction that reports success.
 */
package app.trips2

import com.priravik.priravik.struct.TypedTripItem

interface TripFieldsHandlerManager {

    suspend fun processTrip(trip: TypedTripItem): TypedTripItem

    /**
     * @return is action successful
     */
    suspend fun doAction(action: TripAction): Boolean

}
