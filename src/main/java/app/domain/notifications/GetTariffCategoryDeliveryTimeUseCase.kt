/*
 * Fetches delivery-time estimates for the tariffs of one category at a route address, running on
 * the Default dispatcher. Unauthorized users and a null category or address get an empty list
 * rather than null. Otherwise the API result is returned as it comes.
 */
package app.domain.notifications

import app.api2.PriravikApi
import app.location.RouteAddressDto
import app.place.GeoPoint
import app.user.GetUserUseCase
import auth.login.IsAuthorizedUseCase
import com.priravik.priravik.struct.DeliveryTimeResult
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetTariffCategoryDeliveryTimeUseCase(
    private val api: PriravikApi,
    private val getUserUseCase: GetUserUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase
) : suspend (TariffCategory?, RouteAddressDto?) -> List<DeliveryTimeResult>? {

    override suspend operator fun invoke(tariffCategory: TariffCategory?, address: RouteAddressDto?): List<DeliveryTimeResult>? = withContext(Dispatchers.Default) {
        if (!isAuthorizedUseCase.isAuthorized()) return@withContext emptyList()
        if (tariffCategory == null || address == null) return@withContext emptyList()
        // A user without a location gives a null placeId, and a category with null tariffs gives
        // null tariffIds. Both are passed to the API unchanged.
        val placeId = getUserUseCase.getUser().location?.placeId

        api.getTariffsDeliveryTime(
            placeId = placeId,
            tariffIds = tariffCategory.tariffs?.map { it.classId },
            point = GeoPoint(address.latitude, address.longitude)
        )
    }
}
