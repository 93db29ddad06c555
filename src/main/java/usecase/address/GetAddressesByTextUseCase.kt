/*
 * Searches for addresses that match a text query and returns them as a list of RouteAddress. Its
 * flow matches the map lookup: resolve the place id, call searchByQuery with the order guid, then
 * decode the body as either a list of address DTOs or a validation error. Each decoded entry is
 * mapped and tagged with the trace header and an entry point chosen from the query. A null
 * response or an undecodable success body gives Failure(null), and an error status gives a Failure
 * holding a BackendException.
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

class GetAddressesByTextUseCase(
    private val addressRepositoryLazy: Provider<PoiService>,
    private val legacyGetOrderGuidLazy: Provider<OrderGuidProvider>,
    private val getUserUseCaseLazy: Provider<GetUserUseCase>
) {

    private val addressRepository by lazy { addressRepositoryLazy.get() }
    private val legacyOrderGuid by lazy { legacyGetOrderGuidLazy.get() }

    private val getUserUseCase by lazy { getUserUseCaseLazy.get() }

    suspend operator fun invoke(
        pointIndex: Int,
        query: String?,
        placeId: Int?,
        poiCategory: String?
    ): Result<List<RouteAddress>> {
        // A missing or non-positive place id falls back to the user's location
        val placeIdValue = placeId?.takeIf { it > 0 }
            ?: getUserUseCase.getUser().location?.placeId

        // The query is passed through even when null or blank. Such a search is then tagged as a
        // default search below.
        val response = addressRepository.searchByQuery(
            pointIndex = pointIndex,
            query = query,
            placeId = placeIdValue,
            poiCategory = poiCategory,
            orderUuid = legacyOrderGuid.get()
        ) ?: return Result.Failure(null)

        return if (response.isSuccessful) {
            // Both layers return null on failure. The outer layer also covers an exception thrown
            // by the logger itself.
            val listAddress = runCatching {
                runCatching {
                    JsonHelper.gson.fromJson<List<AddressModelResponseDto>>(
                        response.body,
                        object : TypeToken<List<AddressModelResponseDto>>() {}.type
                    )
                }.onFailure {
                    JsonHelper.logSevereError(it)
                }.getOrNull()
            }.getOrNull()

            // An empty JSON array still becomes Success with an empty list. A query of null, "" or
            // "   " tags every result Default_Search, and any other text tags it Search.
            listAddress?.map { addressModel ->
                addressModel.toRouteAddress().copy(
                    traceResponse = response.headers["traceresponse"],
                    localSource = if (query.isNullOrBlank()) SearchEntryPoint.Default_Search else SearchEntryPoint.Search
                )
            }?.let { Result.Success(it) } ?: Result.Failure(null)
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

            // The body's status wins over the HTTP code. If the body can't be parsed, the HTTP
            // code is used with a null description.
            val backendException = BackendException(
                code = errorResponseDto?.status ?: response.code,
                description = errorResponseDto?.title
            )
            return Result.Failure(backendException)
        }
    }

}
