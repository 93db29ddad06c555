/*
 * Serves tariffs from a TripCache; saving first clears it and then stores the new list.
 */
package app.data.local

import com.priravik.priravik.struct.TariffCategory

class CommonRepositoryImpl(localDataSource: TripCache) : CommonRepository {
    private val localDataSource: TripCache = localDataSource

    override suspend fun getTariffs(): List<TariffCategory> {
        return localDataSource.getItems()
    }

    override suspend fun clearTariffs() {
        localDataSource.clearTripDetails()
    }

    /**
     * Calls the same clearTripDetails that clearTariffs uses before saveItems, so the two steps
     * always run in that order.
     */
    override suspend fun saveTariffs(list: List<TariffCategory>) {
        localDataSource.clearTripDetails()
        localDataSource.saveItems(list)
    }
}
