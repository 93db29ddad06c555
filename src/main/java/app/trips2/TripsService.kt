/*
 * Declares suspend server operations for joint trips: searching routes between points on a date,
 * counting matches, deleting, fetching details and updating reserved seats. Ids are nullable, and
 * the delete and seat-update calls return a nullable success response.
 */
package app.trips2

import app.routepoint.RoutePoint
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.priravik.struct.SuccessMessageResponse
import java.util.Date

interface TripsService {
    suspend fun fetchRoutes(points: List<RoutePoint>?, date: Date?): List<SearchResultJointTrip>
    suspend fun countTrips(points: List<RoutePoint>?, date: Date?): Int
    suspend fun deleteTrip(id: Long?): SuccessMessageResponse?
    suspend fun fetchTripDetails(id: Long?): JointTripInfo?
    suspend fun updateReservedSeats(id: Long?, reservedSeats: Int?): SuccessMessageResponse?
}
