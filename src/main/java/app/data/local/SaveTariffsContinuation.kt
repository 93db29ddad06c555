/*
 * Converts tariff categories to their stored form and inserts them through the tariff accessor,
 * returning true if nothing throws.
 */
package app.data.local

import app.logging3.logSevereError
import com.priravik.priravik.data.room.TariffCategoryConverter
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveTariffsInScope(tariffs: List<TariffCategory>?, dataSource: LocalDataSourceImpl): Boolean {
    try {
        if (tariffs != null) {
            val dataAccessor = dataSource.tariffLocalDataSource
            val tariffEntities = TariffCategoryConverter.wrapTariffCategories(tariffs)
            // The insert result is ignored and no change notice is sent; null input or a logged
            // Throwable gives false.
            dataAccessor.insertAll(tariffEntities)
            return true
        } else {
            return false
        }
    } catch (ex: Throwable) {
        logSevereError(ex)
    }
    return false
}
