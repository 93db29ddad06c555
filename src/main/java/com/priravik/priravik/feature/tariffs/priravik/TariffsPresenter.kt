package com.priravik.priravik.feature.tariffs.priravik

import app.calculate.CalculatePricesCarriersUseCase
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import domain.model.HeaderModel

/**
 * The tariffs screen's data (its caller is PriravikTariffsActivity): the loaded tariffs of a fleet,
 * the fleets of the chosen tariffs and their prices for the order.
 */
class TariffsPresenter(
    private val tariffsInteractor: TariffsInteractor,
    private val orderInteractor: OrderInteractor,
    private val calculatePricesCarriersUseCase: CalculatePricesCarriersUseCase,
) {
    /** The order being made. */
    val order: OrderRequest get() = orderInteractor.order

    /** The tariffs the fleet [carrierId] serves (0: every loaded tariff). */
    fun getTariffs(carrierId: Int): List<Tariff> =
        tariffsInteractor.getCarrierTariffs(if (carrierId == 0) -1 else carrierId)?.flatMap { it.tariffs.orEmpty() }.orEmpty()

    /** The fleets of the first chosen tariff. */
    fun getCarriers(selectedTariffIds: Set<Int>?): List<Carrier> =
        getSelectedTariffs(selectedTariffIds).firstOrNull()?.carriers.orEmpty()

    fun getSelectedTariffs(selectedTariffIds: Set<Int>?): ArrayList<Tariff> =
        ArrayList(tariffsInteractor.getTariffsByIds(selectedTariffIds.orEmpty()))

    /** Each fleet's price of the order (its request [body]), by the fleet's id. */
    suspend fun calculate(body: Map<String, Any?>): Map<String, HeaderModel> =
        calculatePricesCarriersUseCase.calculate(body).associateBy { it.key }
}
