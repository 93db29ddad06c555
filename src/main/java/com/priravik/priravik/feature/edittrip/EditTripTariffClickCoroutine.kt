/*
 * Opens the carriers panel for a clicked tariff and, once a carrier is picked, sets that tariff
 * and carrier on the activity's tariffs view model in a new coroutine.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.launch
import app.ui.commitDialog

internal class EditTripTariffClickCoroutine(
    private val activity: EditTripActivity,
    private val tariff: Tariff?
) {
    // Shows the carriers panel; picking a carrier applies the clicked tariff with it.
    suspend fun run() {
        val viewModel = activity.tariffsViewModel
        // Nothing is shown when the view model returns no panel.
        viewModel
            .getPriravikTariffsPanel(tariff) { carrier ->
                launchTariffSelection(activity, tariff, carrier)
            }
            ?.commitDialog(
                activity.supportFragmentManager,
                "ACTIVITY_DIALOG_TAG"
            )
    }

    private fun launchTariffSelection(
        activity: EditTripActivity,
        tariff: Tariff?,
        carrier: Carrier
    ) {
        activity.launch {
            val viewModel = activity.tariffsViewModel
            // A null tariff passes null rather than an empty list.
            viewModel.setTariffs(
                tariffs = tariff?.let { listOf(tariff) },
                carrier = carrier
            )
        }
    }
}
