/*
 * Fetches tariff entries near a location and maps them to drivers, taking the TariffSource from
 * its provider on first use.
 */
package app.telbevex

import app.tariff2.TariffSource
import javax.inject.Provider
import app.driver.Driver
import vehicle.mapper.toVehicle

class TelbeVexUseCase(
    telbeVexRepositoryLazy: Provider<TariffSource>
) {
    private val repository: TariffSource by lazy { telbeVexRepositoryLazy.get() }
    suspend fun fetchTelbeVex(lat: Double?, lon: Double?, tariffIds: IntArray?): List<Driver> {
        // Only the first tariff is sent; -1 when none is given
        val tariffId = tariffIds?.firstOrNull() ?: -1
        // A null result gives an empty list; null entries and entries that do not map are dropped.
        return repository.fetchTariffs(lat, lon, tariffId)?.filterNotNull()?.mapNotNull { it.toVehicle() } ?: listOf()
    }
}
