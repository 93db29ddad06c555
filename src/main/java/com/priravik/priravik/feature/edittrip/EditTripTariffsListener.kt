/*
 * Passes tariffs and carrier chosen on a tariffs panel to the activity's tariffs view model.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.launch

class EditTripTariffsListener(private val activity: EditTripActivity) : TariffsPanel.TariffSelectionListener {
    override fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?) {
        // Runs in a coroutine on the activity; this callback does not wait.
        activity.launch {
            val viewModel = activity.tariffsViewModel
            viewModel.setTariffs(tariffs, carrier)
        }
    }
}
