/*
 * Shows the tariff panel and, once a carrier is picked, applies the tariff with that carrier and
 * recalculates the order.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TariffClickCoroutine(private val fragment: OrderServiceFragment, private val tariff: Tariff?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The panel may be null, and then nothing is shown.
        fragment.getTariffsViewModel()
            .getPriravikTariffsPanel(tariff, carrierSelected = { carrier ->
                launchTariffSelection(fragment, tariff, carrier)
            })?.show(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun launchTariffSelection(fragment: OrderServiceFragment, tariff: Tariff?, carrier: Carrier) {
        fragment.launch {
            // A null tariff is passed as a null list, otherwise as a one-element list; calculate
            // runs only after setTariffs returns in the same coroutine.
            fragment.getTariffsViewModel().setTariffs(fragment.requireContext(), tariff?.let { mutableListOf(it) }, carrier)
            fragment.orderPresenter.calculate()
        }
    }
}
