/*
 * Contract for the tariff and carrier catalogue. It offers loading state as a StateFlow, a
 * callback loader and suspend loaders, and lookups by id or category code that accept null keys.
 */
package app.trips2

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import app.location.RouteAddressDto
import kotlinx.coroutines.flow.StateFlow

interface TariffsInteractor {

    fun isLoaded(): Boolean

    fun hasCarriers(): Boolean

    fun findCarrierById(id: Int?): TariffCategory?

    fun getTariffCarrier(tariff: Tariff): Carrier

    fun findCarrierByCategory(categoryCode: String?): TariffCategory?

    fun getCarrierTariffs(carrierId: Int = -1): List<TariffCategory>?

    fun filterTariffs(values: Collection<TariffCategory>?, ids: Collection<Int?>?): List<Tariff>

    fun getTariffsByIds(ids: Collection<Int?>?): List<Tariff>

    fun hasTariff(id: Int?): Boolean

    /**
     * CheckOrderInteractorImpl passes the first draft tariff's classId here, which may be null.
     */
    fun getTariffName(id: Int?): String?

    suspend fun isTariffsAvailable(): Boolean

    fun setShowAllTariffs(yes: Boolean)

    val loadingFlow: StateFlow<Boolean>

    fun loadTariffs(finished: (Throwable?) -> Unit)

    suspend fun loadCarriers(): List<TariffCategory>?

    suspend fun getTariffClassTitle(tariffClass: Int, carrierId: Int): String?

    suspend fun loadTariffsForRoute(
        route: List<RouteAddressDto>,
        tariffId: Int?,
        date: String?
    ): List<Tariff>
}
