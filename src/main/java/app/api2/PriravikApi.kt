/*
 * Declares the client contract for the backend calls behind joint trips, promo codes, favorites,
 * tariffs, trip actions and confirmation codes, with no implementation here. Every member is a
 * suspend function, so it must be called from a coroutine or another suspend function. Most
 * results are nullable, so callers must handle an absent response; getTariffsDeliveryTime,
 * getTariffDescription and getTariffsByRoute declare non-null results, and sendToken and notify
 * return nothing. Trip-scoped actions take tripId as a non-null Long, while the joint-trip calls
 * accept a nullable id.
 */
package app.api2

import app.location.RouteAddressDto
import app.place.GeoPoint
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

interface PriravikApi {
    /**
     * A null id compiles here; whether it yields null or an error is up to the implementation.
     */
    suspend fun getJointTripInfo(id: Long?): JointTripInfo?

    suspend fun activatePromoCode(code: String): ActivatePromoCodeResponse?

    suspend fun getMyPromoOld(): ShareInfo?

    suspend fun checkCPF(
        cpf: String,
        dateBirth: String,
    ): SuccessMessageResponse?

    suspend fun clearHistoryAddresses(): SuccessMessageResponse?

    suspend fun getMyPromoEx(): List<SharePromoResponse>?

    suspend fun saveFavorite(
        favorite: ExtrasHolder,
    ): SuccessMessageResponse?

    suspend fun leaveJointTrip(id: Long?): SuccessMessageResponse?

    suspend fun favoriteSetOrder(
        favoriteId: Long,
        targetFavoriteId: Long,
    ): SuccessMessageResponse?

    suspend fun getFavorites(
        favoriteId: Int? = null,
    ): List<Template>?

    suspend fun markerColors(): List<String>?

    suspend fun sendToken(
        token: String?,
        advertId: String?,
        appsFlyerUserId: String?,
        reason: String?,
        message: String?,
    )

    /**
     * Parameters travel as a string-keyed map with nullable values, so the compiler checks neither
     * keys nor value types; caller and implementation must agree on both.
     */
    suspend fun offerFromComment(
        params: Map<String, Any?>,
    ): PushMessageDto?

    suspend fun getTariffs(): List<TariffCategory>?

    suspend fun getTrips(
        archiveOrderDate: Long?,
    ): TripsResponse?

    suspend fun makeOrder(order: ExtrasHolder): MakeOrderResponse?

    suspend fun getTripDetails(
        tripId: Long,
    ): TrackOrder?

    suspend fun addWaitTime(tripId: Long): SuccessMessageResponse?

    suspend fun deleteTrip(tripId: Long): SuccessMessageResponse?

    suspend fun orderPaid(tripId: Long): SuccessMessageResponse?

    suspend fun sendReview(
        tripId: Long,
        like: Boolean,
        keys: Set<String>?,
        comment: String?,
    ): SuccessMessageResponse?

    suspend fun setServices(
        tripId: Long,
        services: List<Option>?,
    ): SuccessMessageResponse?

    suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse?

    suspend fun notify(
        tripId: Long,
        type: String,
    )

    /**
     * Unlike most trip actions, the result type here is MessageResponse rather than
     * SuccessMessageResponse.
     */
    suspend fun sendReceipt(
        tripId: Long,
        email: String,
    ): MessageResponse?

    suspend fun confirmDriver(tripId: Long): SuccessMessageResponse?

    suspend fun enterJointTrip(
        id: Long?,
        reservedSeats: Int?,
    ): SuccessMessageResponse?

    suspend fun cancelTrip(
        tripId: Long,
        statusCode: String?,
        reason: KeyValueDto?,
    ): SuccessMessageResponse?

    suspend fun calsavoRequestConfirmCode(): SuccessMessageResponse?

    suspend fun saveOrder(
        tripId: Long,
        order: ExtrasHolder,
    ): SuccessMessageResponse?

    suspend fun meetPoints(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?,
    ): List<String>?

    suspend fun getTariffsDeliveryTime(
        placeId: Int?,
        tariffIds: List<Int>?,
        point: GeoPoint?,
    ): List<DeliveryTimeResult>

    /**
     * The non-null String return means an implementation must produce text or throw; callers get
     * no null to test.
     */
    suspend fun getTariffDescription(
        tariffClass: Int,
        carrierId: Int,
    ): String

    /**
     * Both the code argument and the result may be null at the type level.
     */
    suspend fun calsavoCheckConfirmCode(code: String?): SuccessMessageResponse?

    suspend fun getTariffsByRoute(
        from: RouteAddressDto?,
        to: RouteAddressDto?,
        categoryCode: String?,
        date: String?,
    ): List<Tariff>

    /**
     * getJointTrips and getJointTripsCount take the same four parameters, so one set of from, to,
     * date and cacheGuid values can drive both the list and the count.
     */
    suspend fun getJointTrips(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?,
    ): SearchJointTripsResponse?

    suspend fun getJointTripsCount(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?,
    ): JointTripsCountResponse?

    suspend fun getTariffCategoryDeliveryTime(
        placeId: Int?,
        tariffCategory: Long?,
        point: GeoPoint?,
    ): DeliveryTimeResponse?
}
