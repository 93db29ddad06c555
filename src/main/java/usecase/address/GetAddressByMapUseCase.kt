/*
 * Looks up the address at a map coordinate by running a nearby search through PoiService and
 * decoding the JSON body into one RouteAddress. All three dependencies arrive as Providers and are
 * resolved lazily, so nothing is created until invoke first needs it. A successful response is
 * decoded as an address DTO, mapped, and stamped with the trace header, entry point and zoom. Any
 * other status is decoded as a validation error and wrapped in a BackendException. Missing
 * coordinates, a null response or an undecodable body all produce a Failure that carries no error.
 */
package usecase.address

import app.address.dto.AddressModelResponseDto
import app.linkitems.Result
import app.logging3.logSevereError
import app.mapping3.toRouteAddress
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.poi.PoiService
import app.user.GetUserUseCase
import com.google.gson.reflect.TypeToken
import com.priravik.domain.model.common.BackendException
import dto.ValidationErrorDto
import json.JsonHelper
import javax.inject.Provider

class GetAddressByMapUseCase(
    private val addressRepositoryLazy: Provider<PoiService>,
    private val legacyGetOrderGuidLazy: Provider<OrderGuidProvider>,
    private val getUserUseCaseLazy: Provider<GetUserUseCase>
) {

    /**
     * Resolved on first access, so the provider's get runs at most once for each use case
     * instance.
     */
    private val legacyOrderGuid by lazy { legacyGetOrderGuidLazy.get() }
    private val addressRepository by lazy { addressRepositoryLazy.get() }

    private val getUserUseCase by lazy { getUserUseCaseLazy.get() }

    suspend operator fun invoke(
        pointIndex: Int,
        latitude: Double?,
        longitude: Double?,
        additionalSearchOptions: Map<String, String>,
        poiCategory: String?,
        localSource: SearchEntryPoint,
        localZoom: Int
    ): Result<RouteAddress?> {
        if (latitude == null || longitude == null) {
            return Result.Failure(null)
        }

        // The user's place id goes into the search, and a user without a location sends a null
        // place id.
        val userLocation = getUserUseCase.getUser().location

        val response = addressRepository.searchNearby(
            pointIndex = pointIndex,
            latitude = latitude,
            longitude = longitude,
            additionalSearchOptions = additionalSearchOptions,
            placeId = userLocation?.placeId,
            poiCategory = poiCategory,
            orderUuid = legacyOrderGuid.get()
        ) ?: return Result.Failure(null)

        return if (response.isSuccessful) {
            // The inner catch logs a parse failure, and the outer one also absorbs anything thrown
            // while logging, so a bad body gives null instead of an exception.
            val addressDto = runCatching {
                runCatching {
                    JsonHelper.gson.fromJson<AddressModelResponseDto>(response.body, object : TypeToken<AddressModelResponseDto>() {}.type)
                }.onFailure {
                    JsonHelper.logSevereError(it)
                }.getOrNull()
            }.getOrNull()

            // A null DTO skips the copy and ends as Failure(null) below.
            val model = addressDto?.toRouteAddress()?.copy(
                traceResponse = response.headers["traceresponse"],
                localSource = localSource,
                localZoom = localZoom
            )

            model?.let { Result.Success(it) } ?: Result.Failure(null)
        } else {
            val errorResponseDto = runCatching {
                runCatching {
                    JsonHelper.gson.fromJson<ValidationErrorDto>(response.body, object : TypeToken<ValidationErrorDto>() {}.type)
                }.onFailure {
                    JsonHelper.logSevereError(it)
                }.getOrNull()
            }.getOrNull()

            // A status in the body takes priority over the HTTP code: HTTP 400 with a body status
            // of 422 gives code 422, and an unreadable body gives 400 with a null description.
            val backendException = BackendException(
                code = errorResponseDto?.status ?: response.code,
                description = errorResponseDto?.title
            )
            return Result.Failure(backendException)
        }
    }

}
