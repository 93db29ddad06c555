/*
 * Reports tariff chooser actions as events tagged with the current order uid taken from the
 * supplier. Each call reads the uid fresh and sends one event.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import com.priravik.priravik.struct.Tariff
import app.domain.notifications.OrderIdSupplier

class TariffAnalyticsImpl(private val analytics: EventHandler,
                          private val getOrderUidUseCase: OrderIdSupplier
) : TariffsInteractor {

    override fun setTariffs(tariffList: List<Tariff>) {
        val params = mapOf(
            "uuid" to getOrderUidUseCase(),
            "tariffs" to tariffList.joinToString(",") { it.formatTariffId() }
        )
        analytics.onEvent(
            AnalyticsEvent2("bTariffChooserDone", params)
        )
    }

    override fun selectTariff(tariffId: Int) {
        val params = mapOf(
            "uuid" to getOrderUidUseCase(),
            "tariffId" to tariffId.toString()
        )
        analytics.onEvent(
            AnalyticsEvent2("cTariffCard", params)
        )
    }

    private fun Tariff.formatTariffId() = this.classId.toString()

}
