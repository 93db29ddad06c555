/*
 * Supplies ParcelDeliveryTariffViewModel with data from the order held by OrderInteractor: its
 * date value, route points, tariff types and view extras. Each hook reads the order again on every
 * call, so the base class always sees the order as it is now.
 */
package elmeren

import android.content.Context
import cache.MemoryCache
import app.calculate.CalculatePricesTariffsUseCase
import app.location.RouteAddressDto
import app.logging3.logFine
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import com.priravik.priravik.struct.Tariff

class OrderElmeRenViewModel(
    private val orderInteractor: OrderInteractor,
    tariffsInteractor: TariffsInteractor,
    calculatePricesTariffsUseCase: CalculatePricesTariffsUseCase,
    memoryCache: MemoryCache
) : ParcelDeliveryTariffViewModel(
    tariffsInteractor = tariffsInteractor,
    calculatePricesTariffsUseCase = calculatePricesTariffsUseCase,
    memoryCache = memoryCache
) {

    override fun getOrderNumber(): String? = orderInteractor.order.date

    /**
     * Uses the extras of the order's created view, or an empty map when they are null, as a
     * mutable map so the base class can add tariffTypes to it.
     */
    override fun buildOrderParams(context: Context): MutableMap<String, Any?> =
        (orderInteractor.order.createView(context).extras ?: mapOf()).toMutableMap()

    override fun getOrderTariffs(): List<RouteAddressDto> = orderInteractor.order.routePoints.filterNotNull()

    override fun getTariffTypes(): List<Tariff> {
        val orderTariffTypes = orderInteractor.order.tariffs ?: emptyList()
        logFine(orderTariffTypes.map { tariff -> tariff.code ?: "" }.toString())
        return orderTariffTypes
    }
}
