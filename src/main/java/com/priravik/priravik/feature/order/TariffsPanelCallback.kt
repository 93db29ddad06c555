/*
 * Handles tariff picks from the tariffs panel by launching a coroutine on the fragment.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.launch

internal class TariffsPanelCallback(
    private val fragment: OrderPanelFragment,
) : TariffsPanel.TariffSelectionListener {

    override fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?) {
        fragment.launch {
            fragment.tariffsViewModel.setTariffs(fragment.requireContext(), tariffs, carrier)
            // The refresh follows setTariffs in the same coroutine, so it runs after the new
            // tariffs are stored.
            fragment.orderViewModel2.refresh()
        }
    }
}
