package app.api2

import app.location.RouteAddressDto
import app.model.GeoPoint
import app.model2.PushMessageDto
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.DeliveryTimeResponse
import com.priravik.priravik.struct.DeliveryTimeResult
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripRoutePoint
import com.priravik.priravik.struct.JointTripsCountResponse
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.MessageResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.SearchJointTripsResponse
import com.priravik.priravik.struct.ShareInfo
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripsResponse
import dto.KeyValueDto

/**
 * Every member suspends, so each can only be called from a coroutine or another suspend function.
 */
interface PriravikApi {
    suspend fun getAddress(id: Long?): JointTripInfo

    suspend fun getPlaceByCode(code: String): ActivatePromoCodeResponse

    suspend fun getUserInfo(): ShareInfo

    /**
     * Both values are passed as plain strings, and no format is checked here.
     */
    suspend fun updatePassengerDetails(
        cpf: String,
        dateBirth: String,
    ): SuccessMessageResponse

    suspend fun deleteAccount(): SuccessMessageResponse

    suspend fun getPaymentCards(): List<SharePromoResponse>

    suspend fun saveFavorite(
        favorite: ExtrasHolder,
    ): SuccessMessageResponse

    suspend fun deleteFavorite(id: Long?): SuccessMessageResponse

    /**
     * Takes two favorite ids, favoriteId and targetFavoriteId, in one call.
     */
    suspend fun reorderFavorites(
        favoriteId: Long,
        targetFavoriteId: Long,
    ): SuccessMessageResponse

    /**
     * favoriteId defaults to null, so callers may leave it out.
     */
    suspend fun getFavorites(
        favoriteId: Int? = null,
    ): List<Template>

    suspend fun getTripNotes(): List<String>

    /**
     * Every argument may be null, and nothing is returned for the caller to inspect.
     */
    suspend fun sendAdvertisingInfo(
        token: String?,
        advertId: String?,
        appsFlyerUserId: String?,
        reason: String?,
        message: String?,
    )

    /**
     * params is an untyped map whose values may be null, so keys and value types are not checked
     * at compile time.
     */
    suspend fun getPriceEstimate(
        params: Map<String, Any?>,
    ): PushMessageDto

    suspend fun getOrderHistory(): List<TariffCategory>

    suspend fun getArchiveOrders(
        archiveOrderDate: Long?,
    ): TripsResponse

    suspend fun placeOrder(order: ExtrasHolder): MakeOrderResponse

    suspend fun getTripDetails(
        tripId: Long,
    ): TrackOrder

    suspend fun cancelTrip(tripId: Long): SuccessMessageResponse

    suspend fun completeTrip(tripId: Long): SuccessMessageResponse

    suspend fun rejectTrip(tripId: Long): SuccessMessageResponse

    /**
     * like is required, while keys and comment may be null.
     */
    suspend fun rateTrip(
        tripId: Long,
        like: Boolean,
        keys: Set<String>?,
        comment: String?,
    ): SuccessMessageResponse

    suspend fun setTripServices(
        tripId: Long,
        services: List<Option>?,
    ): SuccessMessageResponse

    /**
     * Several trips are deleted with a single call that takes a list of ids.
     */
    suspend fun deleteTrips(ids: List<Long>): SuccessMessageResponse

    /**
     * Returns nothing, so success is known only by the call not throwing.
     */
    suspend fun updateTripType(
        tripId: Long,
        type: String,
    )

    suspend fun sendTripReceipt(
        tripId: Long,
        email: String,
    ): MessageResponse

    suspend fun confirmTrip(tripId: Long): SuccessMessageResponse

    suspend fun updateReservedSeats(
        id: Long?,
        reservedSeats: Int?,
    ): SuccessMessageResponse

    suspend fun cancelTripWithReason(
        tripId: Long,
        statusCode: String?,
        reason: KeyValueDto?,
    ): SuccessMessageResponse

    suspend fun clearHistory(): SuccessMessageResponse

    suspend fun updateOrder(
        tripId: Long,
        order: ExtrasHolder,
    ): SuccessMessageResponse

    suspend fun getHouses(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?,
    ): List<String>

    suspend fun getTariffs(
        placeId: Int?,
        tariffIds: List<Int>?,
        point: GeoPoint?,
    ): List<DeliveryTimeResult>

    suspend fun getTariffName(
        tariffClass: Int,
        carrierId: Int,
    ): String

    suspend fun applyPromoCode(code: String?): SuccessMessageResponse

    suspend fun searchTariffRoutes(
        from: RouteAddressDto?,
        to: RouteAddressDto?,
        categoryCode: String?,
        date: String?,
    ): List<Tariff>

    suspend fun searchRoutes(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?,
    ): SearchJointTripsResponse

    suspend fun searchOffers(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?,
    ): JointTripsCountResponse

    /**
     * placeId, tariffCategory and point may each be null.
     */
    suspend fun getTariffInfo2(
        placeId: Int?,
        tariffCategory: Long?,
        point: GeoPoint?,
    ): DeliveryTimeResponse
}
