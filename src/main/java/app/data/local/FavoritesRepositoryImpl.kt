/*
 * Keeps favorite Templates in a TripCache and mirrors the full list in a MemoryCache under the
 * "Favorites" key. Reading refreshes that mirror; saving reads first and writes only when the
 * lists differ.
 */
package app.data.local

import com.priravik.priravik.struct.Template
import cache.MemoryCache
import app.applinks.AppUtils

class FavoritesRepositoryImpl(memoryCache: MemoryCache, newLocalDataSource: TripCache) : FavoritesRepository {
    private val memoryCache: MemoryCache = memoryCache
    private val localDataSource: TripCache = newLocalDataSource

    override suspend fun getFavorites(): List<Template> {
        val result = localDataSource.getFavorites()
        memoryCache.put("Favorites", result.toMutableList())
        return result
    }

    override suspend fun clearFavorites() {
        memoryCache.remove("Favorites")
        localDataSource.clearFavorites()
    }

    override suspend fun saveFavorites(favorites: List<Template>) {
        // Reading here also overwrites the memory entry with the stored list, so the entry matches
        // storage even when the save returns early.
        val oldItems = this.getFavorites()
        val itemsEquals: Boolean = AppUtils.sameElements(oldItems, favorites)
        if (itemsEquals) return
        memoryCache.put("Favorites", favorites.toMutableList())
        localDataSource.saveFavorites(favorites, true)
    }

    override suspend fun getFavoriteById(favoriteId: Long): Template? {
        return localDataSource.getFavorite(favoriteId)
    }
}
