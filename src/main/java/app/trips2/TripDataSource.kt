/*
 * Declares suspending queries a trip screen makes about a TypedTripItem, such as delivery status,
 * the route points to display, a delivery contact by index, urgent tags and a check between a
 * source and a value item before saving.
 */
package app.trips2

import app.routepoint.RoutePoint
import com.priravik.priravik.struct.Footnote
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TypedTripItem

interface TripDataSource {
    suspend fun isDelivery(trip: TypedTripItem?): Boolean
    suspend fun getRouteForDisplay(trip: TypedTripItem): List<RoutePoint>
    suspend fun getDeliveryContact(trip: TypedTripItem?, index: Int): Pair<String?, String?>?
    suspend fun getTripPoints(trip: TypedTripItem): List<Tariff>
    suspend fun hasRequiredDetails(trip: TypedTripItem): Boolean
    suspend fun getUrgentTags(trip: TypedTripItem): ArrayList<String>
    suspend fun isBrariTixExtend(trip: TypedTripItem?): Boolean
    suspend fun getPreSaveCheckResult(source: TypedTripItem?, value: TypedTripItem?): Footnote?
}
