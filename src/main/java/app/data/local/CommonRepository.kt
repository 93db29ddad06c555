/*
 * Declares suspend operations to read, clear and save the stored TariffCategory list.
 */
package app.data.local

import com.priravik.priravik.struct.TariffCategory

interface CommonRepository {
    suspend fun getTariffs(): List<TariffCategory>
    suspend fun clearTariffs()
    suspend fun saveTariffs(list: List<TariffCategory>)
}
