/*
 * Suspend operations to load, clear, replace and look up favorite Template items by id.
 */
package app.data.local

import com.priravik.priravik.struct.Template

interface FavoritesRepository {
    suspend fun getFavorites(): List<Template>
    suspend fun clearFavorites()
    suspend fun saveFavorites(favorites: List<Template>)
    suspend fun getFavoriteById(favoriteId: Long): Template?
}
