package app.data.local

import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.Template
import geo.GeoLocation
import app.ride.model.OrderStatus

/**
 * Unified interface for trip caching.
 */
interface TripCache {
    
    // ==================== Trip History ====================
    
    /**
     * Get all cached trips.
     */
    suspend fun getAllTrips(): List<OrderStatus>
    
    /**
     * Get trips for specific city/base.
     */
    suspend fun getTripsByBase(baseId: Int): List<OrderStatus>
    
    /**
     * Get single trip by ID.
     */
    suspend fun getCachedTrip(tripId: Long): OrderStatus?
    
    /**
     * Get trip by UID.
     */
    suspend fun getTripByUid(tripUid: String): OrderStatus?
    
    /**
     * Remove trip from cache.
     */
    suspend fun removeTrip(trip: OrderStatus?): Boolean
    
    /**
     * Save multiple trips (batch).
     */
    suspend fun saveTripsForCity(trips: List<OrderStatus>, cityId: Int?): Boolean
    
    /**
     * Check if trips cache has data.
     */
    suspend fun hasCachedTrips(): Boolean
    
    /**
     * Get total trips count.
     */
    suspend fun getTripCount(): Int
    
    /**
     * Get trip count for base.
     */
    suspend fun countTripsForBase(baseId: Int?): Int
    
    /**
     * Remove all trips for base.
     */
    suspend fun removeBase(baseId: Int): Boolean
    
    // ==================== Base Timestamps ====================
    
    /**
     * Get last update timestamp for base.
     */
    suspend fun getBaseTimestamp(baseId: Int): Long
    
    /**
     * Save base update timestamp.
     */
    suspend fun saveBaseTimestamp(baseId: Int, timestamp: Long?): Boolean
    
    // ==================== Trip Info Cache ====================
    
    /**
     * Save trip info.
     */
    suspend fun saveTripInfo(details: TrackOrder?): Boolean
    
    /**
     * Get trip info.
     */
    suspend fun getTripInfo(tripId: Long): TrackOrder?
    
    /**
     * Save cycles and location.
     */
    suspend fun saveCyclesAndLocation(tripId: Long, cycles: Int, loc: GeoLocation)
    
    /**
     * Get cycles and location.
     */
    suspend fun getCyclesAndLocation(tripId: Long): Pair<Int, GeoLocation?>
    
    // ==================== Details Cache ====================
    
    /**
     * Save trip details.
     */
    suspend fun saveTripDetails(details: JointTripInfo?): Boolean
    
    /**
     * Get trip details.
     */
    suspend fun getTripDetails(tripId: Long): JointTripInfo?
    
    // ==================== Trip Cache (ShortJointTrip) ====================
    
    /**
     * Get saved trips.
     */
    suspend fun getSavedTrips(): List<ShortJointTrip>
    
    /**
     * Get trip by ID.
     */
    suspend fun getTrip(tripId: Long): ShortJointTrip?
    
    /**
     * Save trips list.
     */
    suspend fun saveTrips(trips: List<ShortJointTrip>): Boolean
    
    /**
     * Remove single trip.
     */
    suspend fun removeJointTrip(trip: ShortJointTrip?): Boolean
    
    /**
     * Clear cache.
     */
    suspend fun clearCache(): Boolean
    
    // ==================== Favorites Cache ====================
    
    /**
     * Get favorites.
     */
    suspend fun getFavorites(): List<Template>
    
    /**
     * Get favorite by ID.
     */
    suspend fun getFavorite(id: Long?): Template?
    
    /**
     * Save favorites.
     */
    suspend fun saveFavorites(favorites: List<Template>?, clearCache: Boolean): Boolean
    
    /**
     * Clear favorites.
     */
    suspend fun clearFavorites(): Boolean
    
    // ==================== Items Cache ====================
    
    /**
     * Get items.
     */
    suspend fun getItems(): List<TariffCategory>
    
    /**
     * Save items.
     */
    suspend fun saveItems(items: List<TariffCategory>?): Boolean
    
    // ==================== General Cache Management ====================
    
    /**
     * Clear all cache.
     */
    suspend fun clearAll(): Boolean
    
    /**
     * Clear trip details.
     */
    suspend fun clearTripDetails(): Boolean
    
    /**
     * Check if cache is expired.
     */
    suspend fun isExpired(): Boolean
}
