/*
 * Declares suspending operations over saved Template entries: saving one from an ExtrasHolder,
 * listing with a force flag, looking one up by id or by trip, deleting by ids, clearing, syncing
 * and replacing. Save, clear and delete return a nullable SuccessMessageResponse, while
 * replaceFavorite returns only a Boolean.
 */
package app.trips2

import app.ride.model.OrderStatus
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template

interface FavoritesRepository {
    suspend fun saveFavorite(favorite: ExtrasHolder): SuccessMessageResponse?
    suspend fun getFavorites(force: Boolean): List<Template>
    suspend fun getFavorite(favoriteId: Long): Template?
    suspend fun clearFavorites(): SuccessMessageResponse?
    suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse?
    suspend fun syncFavorites()
    suspend fun replaceFavorite(
        favoriteId: Long,
        targetFavoriteId: Long
    ): Boolean
    suspend fun getAllFavorites(): List<Template>?
    suspend fun getFavoriteForTrip(trip: OrderStatus?): Template?
    suspend fun getCurrentFavorite(): Template?
    suspend fun getFavoriteNames(): List<String>?

}
