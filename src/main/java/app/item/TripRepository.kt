/*
 * Suspending contract for loading trip price lists, active trips, and one trip's details, each
 * shaped by a free-form parameter map.
 */
package app.item

import calculation.dto.CalculatePricesResponseDto
import calculation.dto.CalculateResponseDto

interface TripRepository {
    suspend fun fetchTrips(
        params: Map<String, Any?>
    ): List<CalculatePricesResponseDto?>

    suspend fun fetchActiveTrips(
        params: Map<String, Any?>
    ): List<CalculatePricesResponseDto?>

    suspend fun fetchTripDetails(
        tripId: Long,
        params: Map<String, Any?>
    ): CalculateResponseDto
}
