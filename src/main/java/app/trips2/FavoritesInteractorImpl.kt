/*
 * Serves favorite trip templates by pairing a remote API with a local store, with most calls run
 * on the IO dispatcher. A forced getFavorites saves the server list into the store and then reads
 * it back, while lookups by trip or id read only the store. Delete, reorder and save go straight
 * to the server without updating the store.
 */
package app.trips2

import app.api2.PriravikApi
import app.data.local.FavoritesRepository as FavoritesStore
import app.ride.model.OrderStatus
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FavoritesInteractorImpl(
    private val serverApi: PriravikApi,
    private val tariffsInteractor: TariffsInteractor,
    private val favoritesRepository: FavoritesStore
): FavoritesRepository {
    // Requested from the server while not loaded yet
    var markerColors: List<String>? = null

    private fun isFavoriteForTrip(trip: OrderStatus, favorite: Template) = favorite.matchesTrip(trip)

    override suspend fun getFavoriteNames(): List<String>? = withContext(Dispatchers.IO) {
        // Caches the marker colors; a null server result leaves the field null, so the next call
        // asks the server again.
        if (markerColors == null) {
            markerColors = serverApi.markerColors()
        }
        markerColors
    }

    override suspend fun getFavorites(force: Boolean): List<Template> = withContext(Dispatchers.IO) {
        if (force) {
            // A null server response keeps the existing local list as it is.
            serverApi.getFavorites()?.let { favoritesRepository.saveFavorites(it) }
        }
        getAllFavorites()
    }

    override suspend fun getFavoriteForTrip(trip: OrderStatus?): Template? = withContext(Dispatchers.IO) {
        // A null trip yields null, and when several templates match, the first one wins.
        trip?.let { currentTrip -> getAllFavorites()?.firstOrNull { favorite -> isFavoriteForTrip(currentTrip, favorite) } }
    }

    override suspend fun getAllFavorites() = favoritesRepository.getFavorites()

    override suspend fun getFavorite(favoriteId: Long) = favoritesRepository.getFavoriteById(favoriteId)

    override suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.deleteFavorites(ids)
    }

    override suspend fun getCurrentFavorite(): Template {
        val favorite = Template()
        // Uses only the first carrier's first tariff; if there is none, the template gets no
        // tariffs and the merge receives null.
        val serviceRow = tariffsInteractor.loadCarriers()?.firstOrNull()?.firstTariff
        serviceRow?.classId?.let { favorite.tariffs = arrayListOf(it) }
        favorite.mergeServices(serviceRow?.services?.toMutableList(), true)
        return favorite
    }

    override suspend fun clearFavorites(): SuccessMessageResponse? = withContext(Dispatchers.IO)  {
        serverApi.clearHistoryAddresses()
    }

    override suspend fun replaceFavorite(firstId: Long, secondId: Long): Boolean = withContext(Dispatchers.IO) {
        // A null response counts as failure.
        serverApi.favoriteSetOrder(firstId, secondId)?.success == true
    }

    override suspend fun saveFavorite(extrasHolder: ExtrasHolder): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.saveFavorite(extrasHolder)
    }

    /**
     * Clears only the local copy, which a later forced getFavorites refills.
     */
    override suspend fun syncFavorites() = favoritesRepository.clearFavorites()
}
