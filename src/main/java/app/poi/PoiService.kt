/*
 * Declares suspending point-of-interest lookups: a nearby search by coordinates, the nearest
 * point, and a text query. Each returns a nullable Response2 and can carry an order UUID.
 */
package app.poi

import http.Response2

interface PoiService {
	suspend fun searchNearby(
		pointIndex: Int,
		latitude: Double,
		longitude: Double,
		additionalSearchOptions: Map<String, String>,
		placeId: Int?,
		poiCategory: String?,
		orderUuid: String?
	): Response2?

	suspend fun getNearestPoi(
		latitude: Double,
		longitude: Double,
		orderUuid: String?
	): Response2?

	suspend fun searchByQuery(
		pointIndex: Int,
		query: String?,
		placeId: Int?,
		poiCategory: String?,
		orderUuid: String?
	): Response2?

}
