package app.domain.notifications

import app.ride.model.OrderStatus
import com.priravik.priravik.struct.TypedTripItem
import cache.MemoryCache

class TripDescriptionLookup(
    private val memoryRepository: MemoryCache,
) : (Long?) -> String {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(tripId: Long?): String {
        // A missing "Trips" entry or no matching tripId yields an empty string.
        val trip = (memoryRepository.get("Trips") as List<TypedTripItem>?)?.find { it.endTime == tripId }
        // Only order statuses carry the value; other trip items yield an empty string
        val status = trip?.let { runCatching { it as? OrderStatus }.getOrNull() }
        return status?.uid ?: ""
    }
}
