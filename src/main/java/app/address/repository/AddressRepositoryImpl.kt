/*
 * Performs address and point-of-interest lookups by building Request2 objects and handing them to
 * the Transport, returning the raw Response2. Each call fetches the transport and HostsManager
 * from their Providers, gets the URL from the host manager for the endpoint's action, and passes
 * the endpoint group as request properties. The two coordinate lookups embed "lat,lng" in the URL,
 * while searchByQuery sends its filters as query parameters. An optional order UUID travels as the
 * x-order-uuid header.
 */
package app.address.repository

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.poi.PoiService
import http.Request2
import http.Response2
import http.Transport
import javax.inject.Provider

class AddressRepositoryImpl(
    private val apiClientLazy: Provider<Transport>,
    private val hostManagerLazy: Provider<HostsManager>
) : PoiService {

    override suspend fun searchNearby(
        pointIndex: Int,
        latitude: Double,
        longitude: Double,
        additionalSearchOptions: Map<String, String>,
        placeId: Int?,
        poiCategory: String?,
        orderUuid: String?
    ): Response2 {
        // Values are Any? because AdditionalSearchOptions is a nested map. For example, pointIndex
        // 2, a null placeId and poiCategory "cafe" give {pointNumber="2", poiCategory="cafe"}.
        val params = buildMap<String, Any?> {
            put("pointNumber", pointIndex.toString())
            placeId?.let { put("placeId", it.toString()) }
            // Only null is skipped here, so a blank category is still sent.
            poiCategory?.let { put("poiCategory", it) }
            if (additionalSearchOptions.isNotEmpty()) {
                put("AdditionalSearchOptions", additionalSearchOptions)
            }
        }

        // Double.toString always uses a dot, so 55.75 and 37.61 become "55.75,37.61" whatever the
        // locale, before being put into the endpoint's format string.
        return apiClientLazy.get().execute(
            Request2(
                method = Request2.Method.Post,
                url = hostManagerLazy.get()
                    .getActualHost(
                        String.format(
                            ApiEndpoint.GetAddressByMap.action,
                            "$latitude,$longitude"
                        )
                    ).orEmpty(),
                body = params,
                headers = buildMap {
                    // With no order UUID, the header map stays empty.
                    if (orderUuid != null) {
                        put("x-order-uuid", orderUuid)
                    }
                },
                properties = ApiEndpoint.GetAddressByMap.getGroup()
            )
        )
    }

    override suspend fun getNearestPoi(
        latitude: Double,
        longitude: Double,
        orderUuid: String?
    ): Response2 {
        // This is a GET with no body, so the location is sent only in the URL.
        return apiClientLazy.get().execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManagerLazy.get()
                    .getActualHost(String.format(ApiEndpoint.GetMyLocation.action, "$latitude,$longitude")).orEmpty(),
                headers = buildMap {
                    if (orderUuid != null) {
                        put("x-order-uuid", orderUuid)
                    }
                },
                properties = ApiEndpoint.GetMyLocation.getGroup()
            )
        )
    }

    override suspend fun searchByQuery(
        pointIndex: Int,
        query: String?,
        placeId: Int?,
        poiCategory: String?,
        orderUuid: String?
    ): Response2 {
        // Because this is a GET, the filters go into queryParams and every value is a String.
        val params = buildMap<String, String> {
            put("pointNumber", pointIndex.toString())
            // Unlike searchNearby, blank values are dropped too, so a whitespace-only query is
            // never sent.
            if (!query.isNullOrBlank()) put("query", query)
            placeId?.let { put("placeId", it.toString()) }
            if (!poiCategory.isNullOrBlank()) put("poiCategory", poiCategory)
        }
        return apiClientLazy.get().execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManagerLazy.get().getActualHost(ApiEndpoint.GetAddressesByText.action).orEmpty(),
                queryParams = params,
                headers = buildMap {
                    if (orderUuid != null) {
                        put("x-order-uuid", orderUuid)
                    }
                },
                properties = ApiEndpoint.GetAddressesByText.getGroup()
            )
        )
    }
}
