/*
 * Resolves the device's coordinates to the nearest known address for automatic location detection.
 * It calls getNearestPoi with the order guid, decodes a successful body into one address, and tags
 * it with the Auto entry point and the reported accuracy. Unlike the map and text searches, it
 * sends no user place id or search options. A failed status becomes a BackendException built from
 * the decoded validation error, and an unreadable body falls back to the HTTP code.
 */
package usecase.address

import app.address.dto.AddressModelResponseDto
import app.linkitems.Result
import app.logging3.logSevereError
import app.mapping3.toRouteAddress
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.poi.PoiService
import com.google.gson.reflect.TypeToken
import com.priravik.domain.model.common.BackendException
import dto.ValidationErrorDto
import json.JsonHelper
import javax.inject.Provider

class GetMyLocationUseCase(
    private val addressRepositoryLazy: Provider<PoiService>,
    private val legacyGetOrderGuidLazy: Provider<OrderGuidProvider>,
) {

    private val legacyOrderGuid by lazy { legacyGetOrderGuidLazy.get() }
    private val addressRepository by lazy { addressRepositoryLazy.get() }

    suspend operator fun invoke(
        latitude: Double?,
        longitude: Double?,
        locationAccuracy: Int?
    ): Result<RouteAddress?> {

        // Without both coordinates, or without a response, no address is found; failure carries no
        // error.
        if (latitude == null || longitude == null) {
            return Result.Failure(null)
        }

        // Only the coordinates and the order guid are sent. The user's location plays no part
        // here.
        val response = addressRepository.getNearestPoi(
            latitude = latitude,
            longitude = longitude,
            orderUuid = legacyOrderGuid.get()
        ) ?: return Result.Failure(null)

        return if (response.isSuccessful) {
            // A parse failure is logged and turned into null, so the model below is null and the
            // call returns Failure(null).
            val addresDto = runCatching {
                runCatching {
                    JsonHelper.gson.fromJson<AddressModelResponseDto>(
                        response.body,
                        object : TypeToken<AddressModelResponseDto>() {}.type
                    )
                }.onFailure {
                    JsonHelper.logSevereError(it)
                }.getOrNull()
            }.getOrNull()

            // The accuracy is copied unchanged and may be null.
            val model = addresDto?.toRouteAddress()?.copy(
                traceResponse = response.headers["traceresponse"],
                localSource = SearchEntryPoint.Auto,
                localLocationAccuracy = locationAccuracy
            )

            model?.let {
                Result.Success(it)
            } ?: Result.Failure(null)
        } else {
            val errorResponseDto = runCatching {
                runCatching {
                    JsonHelper.gson.fromJson<ValidationErrorDto>(
                        response.body,
                        object : TypeToken<ValidationErrorDto>() {}.type
                    )
                }.onFailure {
                    JsonHelper.logSevereError(it)
                }.getOrNull()
            }.getOrNull()

            // For example, HTTP 500 with an empty or malformed body gives code 500 and a null
            // description.
            val backendException = BackendException(
                code = errorResponseDto?.status ?: response.code,
                description = errorResponseDto?.title
            )
            return Result.Failure(backendException)
        }
    }
}
