package app.data.local

import com.priravik.priravik.data.room.FavoriteConverter
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.CoroutineScope

/**
 * Body of LocalDataSourceImpl.getFavorite: loads the favorite with [id] (none when [id] is null)
 * and converts it.
 */
internal class GetFavoriteContinuation(
    private val id: Long?,
    private val dataSource: LocalDataSourceImpl,
) : suspend (CoroutineScope) -> Template? {

    override suspend fun invoke(scope: CoroutineScope): Template? {
        val favorite = if (id == null) {
            null
        } else {
            // The DAO looks favorites up by the id's string form.
            dataSource.favoriteLocalDataSource.findById(id.toString())
        }
        // For a null id no query runs and the converter is handed null.
        return FavoriteConverter.unwrapFavorite(favorite)
    }
}
