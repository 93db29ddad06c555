/*
 * Searches the server for joint trips between the first and last of the given route points on an
 * optional date, counts them, joins or leaves a trip and loads trip details. fetchRoutes and
 * countTrips share cachedSearchKey, which pairs a hash of origin, destination and formatted date
 * with the cacheGuid from the last successful server reply. A change of route or date drops the
 * guid. fetchTripDetails stamps a successful reply with options built from the current login and
 * settings, then saves the outcome to the item store.
 */
package app.trips2

import app.login4.successData
import app.api2.PriravikApi
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripRoutePoint
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripExternalOptions
import auth.login.GetLoginUseCase
import app.data.local.ItemStore
import app.routepoint.RoutePoint
import settings.GetSettingsUseCase
import kotlinx.coroutines.flow.firstOrNull
import dates.DateFormats
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class JointTripInteractorImpl (
    private val serverApi: PriravikApi,
    private val jointTripsRepository: ItemStore,
    private val getLoginUseCase: GetLoginUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
) : TripsService {
    /**
     * Holds the search-key hash and the server cacheGuid, and stays null until the first search. A
     * count followed by a fetch for the same route and date sends the same guid.
     */
    private var cachedSearchKey: Pair<Int?, String?>? = null

    /**
     * A null date gives null. Otherwise the app date pattern is formatted in UTC with the US
     * locale, so the string and the search key do not depend on the device's zone or locale.
     */
    private fun formatDate(date: Date?): String? {
        return date?.let {
            SimpleDateFormat(
                DateFormats.dateFormat().toPattern(),
                Locale.US
            ).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(date)
        }
    }

    override suspend fun fetchRoutes(points: List<RoutePoint>?, date: Date?): List<SearchResultJointTrip> {
        // With fewer than two points there is no origin and destination pair, so an empty list is
        // returned without a network call.
        if (points == null || points.size < 2) return arrayListOf()

        // Make the JointTripRoutePoint object from RoutePoint
        val routeOrigin = JointTripRoutePoint.fromRoutePoint(points.firstOrNull())
        // Any points in between are ignored. Only the first and last points form the route.
        val routeDestination = JointTripRoutePoint.fromRoutePoint(points.last())
        val formattedDate = formatDate(date)

        // Get current searchKey hashCode from route and date
        val hashCode: Int = listOf(routeOrigin, routeDestination, formattedDate).hashCode()

        // Reset searchKey when route is different
        if (cachedSearchKey?.first != hashCode) {
            // For example, the same route with a different date gives a new hash. The guid is then
            // cleared and the request sends a null cacheGuid.
            cachedSearchKey = Pair(hashCode, null)
        }

        val response = serverApi.getJointTrips(
            from = routeOrigin,
            to = routeDestination,
            date = formattedDate,
            cacheGuid = cachedSearchKey?.second
        )

        // On a null or failed reply the previous guid is kept.
        if (response?.success == true) {
            // Keep searchKey
            cachedSearchKey = Pair(cachedSearchKey?.first, response.cacheGuid)
        }

        // A null reply or null orders yields an empty list.
        return response?.orders?.toList() ?: arrayListOf()
    }

    override suspend fun countTrips(points: List<RoutePoint>?, date: Date?): Int {
        // This uses the same search-key handling as fetchRoutes, and fewer than two points give 0.
        if (points == null || points.size < 2) return 0

        // Make the JointTripRoutePoint object from RoutePoint
        val routeOrigin = JointTripRoutePoint.fromRoutePoint(points.firstOrNull())
        val routeDestination = JointTripRoutePoint.fromRoutePoint(points.last())
        val formattedDate = formatDate(date)

        // Get current searchKey hashCode from route and date
        val hashCode: Int = listOf(routeOrigin, routeDestination, formattedDate).hashCode()

        // Reset searchKey when route is different
        if (cachedSearchKey?.first != hashCode) {
            cachedSearchKey = Pair(hashCode, null)
        }

        val response = serverApi.getJointTripsCount(
            from = routeOrigin,
            to = routeDestination,
            date = formattedDate,
            cacheGuid = cachedSearchKey?.second
        )

        if (response?.success == true) {
            // Keep searchKey
            cachedSearchKey = Pair(cachedSearchKey?.first, response.cacheGuid)
        }

        // A null reply or count yields 0.
        return response?.count ?: 0
    }

    suspend fun getExternalOptions(): TripExternalOptions {
        // Only the first emitted login value is used, and successData may be null.
        val login = getLoginUseCase.observeLogin().firstOrNull()?.successData
        val settings = getSettingsUseCase.getSettings()
        // If there are no settings or no limit, the limit is 0.
        val arrivalDriverTimeLimit = settings?.arrivalDriverTimeLimit ?: 0

        return TripExternalOptions(login, arrivalDriverTimeLimit)
    }

    override suspend fun deleteTrip(id: Long?): SuccessMessageResponse? {
        val response = serverApi.leaveJointTrip(id)

        return response
    }

    override suspend fun updateReservedSeats(id: Long?, reservedSeats: Int?): SuccessMessageResponse? {
        val response = serverApi.enterJointTrip(id, reservedSeats)

        return response
    }

    override suspend fun fetchTripDetails(id: Long?): JointTripInfo? {
        var result: JointTripInfo? = null
        val response = serverApi.getJointTripInfo(id)

        if (response != null && response.success) {
            // The reply itself is updated with the login and time limit before being returned.
            response.setTimeSync(getExternalOptions())

            result = response
        }

        // saveItem runs even when the request failed, in which case null is saved.
        jointTripsRepository.saveItem(result)

        return result
    }
}
