/*
 * Fills in a route point's local delivery time by asking the API for it. The request uses the
 * user's place id, the trip id as tariff category and the point's coordinate. It returns
 * Failure(null) when the user is unauthorized, the point is null or its time is already set.
 * Otherwise it returns Success with a copy of the point.
 */
package app.domain.notifications

import app.api2.PriravikApi
import app.linkitems.Result
import app.place.RouteAddress
import app.user.GetUserUseCase
import auth.login.IsAuthorizedUseCase
import com.priravik.priravik.struct.DeliveryTimeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateRoutePointDeliveryTimeUseCase constructor(
    private val api: PriravikApi,
    private val getUserUseCase: GetUserUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
) : suspend (RouteAddress?, Long?) -> Result<RouteAddress?> {

    override suspend operator fun invoke(
        routeAddress: RouteAddress?,
        tripId: Long?
    ): Result<RouteAddress?> = withContext(Dispatchers.Default) {
        when {
            // Authorization is checked first, so unauthorized calls never reach the API.
            !isAuthorizedUseCase.isAuthorized() -> Result.Failure(null)
            routeAddress == null                -> Result.Failure(null)
            routeAddress.localDeliveryTime != null -> Result.Failure(null)
            else                                -> {
                val user = getUserUseCase.getUser()
                // A null response or null time becomes 0, so Success always carries a non-null
                // time.
                val time = api.getTariffCategoryDeliveryTime(
                    placeId = user.location?.placeId,
                    tariffCategory = tripId,
                    point = routeAddress.coordinate
                )?.time ?: 0

                Result.Success(routeAddress.copy(localDeliveryTime = time))
            }
        }
    }
}
