/*
 * Implements TariffSelectionView by sending one analytics event per view call instead of drawing
 * anything. setArguments should run first, because it stores the trip id that getUid uses to pick
 * the uid attached to every event.
 */
package app.analytics

import android.os.Bundle
import com.priravik.priravik.struct.Tariff
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup
import analytics2.AnalyticsEvent2
import analytics2.EventHandler

internal class TariffAnalyticsTracker(
    private val analytics: EventHandler,
    private val orderUidUseCase: OrderIdSupplier,
    private val tripUidUseCase: TripDescriptionLookup,
) : TariffSelectionView {

    /**
     * Stays null if setArguments is skipped or gets a null bundle; a bundle without the key gives
     * 0 instead.
     */
    private var tripId: Long? = null

    // Falls back to the order uid when the trip has no uid
    private fun getUid() = tripUidUseCase.invoke(tripId).ifBlank { null } ?: orderUidUseCase.invoke()

    override fun setArguments(bundle: Bundle?) {
        tripId = bundle?.getLong("extraTripId", 0L)
        // A missing code or tariff list becomes an empty string; ids are comma-joined, so [2, 7]
        // gives "2,7".
        analytics.onEvent(
            AnalyticsEvent2(
                "tTariffsOpen",
                mapOf(
                    "uid" to getUid(),
                    "code" to (bundle?.getString("categoryCode") ?: ""),
                    "idTariffs" to (bundle?.getIntegerArrayList("selectedTariffs") ?: emptyList()).joinToString(","),
                )
            )
        )
    }

    override fun showLoading() {
        analytics.onEvent(
            AnalyticsEvent2(
                "bTariffInfo",
                mapOf(
                    "uid" to getUid()
                )
            )
        )
    }

    override fun showTariffs(tariffList: List<Tariff>) {
        // An empty list sends no event.
        if (tariffList.isNotEmpty()) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "bTariffOk",
                    mapOf(
                        "id_tariff" to tariffList.map { it.classId }.joinToString(","),
                        "uid" to getUid()
                    )
                )
            )
        }
    }

    override fun showTariffSelection(tariff: Int, multiple: Boolean, idList: List<Int>) {
        // Single mode with exactly one id sends cTariff, and multi mode with any ids sends
        // cTariffMulti; single mode with two ids, or an empty list, sends nothing.
        if (!multiple && idList.size == 1) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "cTariff",
                    mapOf(
                        "tp" to tariff.toString(),
                        "uid" to getUid()
                    )
                )
            )
        } else if (idList.isNotEmpty() && multiple) {
            // Tariff 5 with idList [3, 5] gives st 1; with [3] it gives 0.
            val isSelected = idList.contains(tariff)
            analytics.onEvent(
                AnalyticsEvent2(
                    "cTariffMulti",
                    mapOf(
                        "tp" to tariff.toString(),
                        "st" to (if (isSelected) "1" else "0"),
                        "uid" to getUid()
                    )
                )
            )
        }
    }
}
