/*
 * Converts favorite templates to their stored form, inserts them, and notifies Favorites observers
 * when the insert reports rows.
 */
package app.data.local

import app.logging3.logSevereError
import com.priravik.priravik.data.room.FavoriteConverter
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveFavoritesInScope(favorites: List<Template>?, clear: Boolean, dataSource: LocalDataSourceImpl): Boolean {
    try {
        return if (favorites != null) {
            val dataAccessor = dataSource.favoriteLocalDataSource
            if (clear) {
                dataAccessor.count()
            }
            // True follows any insert that doesn't throw, even when no notice is sent; null input
            // gives false, as does a caught and logged Throwable.
            val changed = dataAccessor.insertAll(FavoriteConverter.wrapFavorites(favorites)).isNotEmpty()
            if (changed) {
                dataSource.notifyTypeChanged(DataType.Favorites)
            }
            true
        } else {
            false
        }
    } catch (ex: Throwable) {
        logSevereError(ex)
    }
    return false
}
