/*
 * Stores and fetches JointTripInfo through a TripCache, ignoring null inputs.
 */
package app.data.local

import com.priravik.priravik.struct.JointTripInfo

class ItemStoreImpl(private val newLocalDataSource: TripCache) : ItemStore {
    override suspend fun saveItem(value: JointTripInfo?) {
        if (value == null) return
        newLocalDataSource.saveTripDetails(value)
    }

    override suspend fun getItemById(id: Long?): JointTripInfo? {
        // A null id returns null without querying the cache.
        return id?.let {  newLocalDataSource.getTripDetails(id) }
    }
}
