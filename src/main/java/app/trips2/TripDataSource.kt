package app.trips2

import app.routepoint.RoutePoint
import com.priravik.priravik.struct.Footnote
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TypedTripItem

/**
 * Per-order trip queries; the nullable order parameters are accepted as null.
 */
internal interface TripDataSource {
    suspend fun isEditable(orderId: TypedTripItem?): Boolean
    suspend fun getRoutePoints(order: TypedTripItem): List<RoutePoint>
    suspend fun getPointTitles(order: TypedTripItem?, index: Int): Pair<String?, String?>
    suspend fun getTariffs(order: TypedTripItem): List<Tariff>
    suspend fun needsRating(order: TypedTripItem): Boolean
    suspend fun getHints(order: TypedTripItem): ArrayList<String>
    suspend fun canRepeat(order: TypedTripItem?): Boolean
    suspend fun getFootnote(order: TypedTripItem?, searchOrder: TypedTripItem?): Footnote?
}
