/*
 * Handles a tap on a tariff category. It asks the order presenter to open a marketplace for it,
 * then opens a web page, shows the failure message, or falls back to a tariffs panel. Each early
 * return skips the panel, so the panel appears only when nothing else was shown.
 */
package com.priravik.priravik.feature.order_service

import app.linkitems.Result
import app.webview2.isDefault
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.launch

internal class CategoryClickCoroutine(private val fragment: OrderServiceFragment,
                                      private val category: TariffCategory) {
    suspend operator fun invoke() {
        val orderState = fragment.orderPresenter
        // The result may be a Success, a Failure or another case; only the first two can end the
        // method early.
        val result = orderState.openMarketplace(category)
        when (result) {
            is Result.Success -> {
                val dataset = result.data
                // A null dataset, or one whose isDefault is true, is not opened, and control drops
                // through to the panel.
                if (dataset != null && !dataset.isDefault) {
                    val context = fragment.requireContext()
                    fragment.startActivity(WebViewActivity.createIntent(context, dataset))
                    return
                }
            }
            is Result.Failure -> {
                val message = result.exception?.message
                // A Failure with no message, or a blank one such as "  ", shows nothing and also
                // falls through to the panel.
                if (!message.isNullOrBlank()) {
                    fragment.showSnack {
                        setMessage(message)
                    }
                    return
                }
            }
            else -> Unit
        }
        // The chosen tariffs and carrier are stored in the tariffs view model before calculate
        // runs, in one launched coroutine, so the calculation sees the new selection.
        val selectionListener = object : TariffsPanel.TariffSelectionListener {
            override fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?) {
                fragment.launch {
                    fragment.getTariffsViewModel().setTariffs(fragment.requireContext(), tariffs, carrier)
                    fragment.orderPresenter.calculate()
                }
            }
        }
        val tariffsPanel = fragment.getTariffsViewModel().getTariffsPanel(category,
                false, selectionListener)
        // getTariffsPanel may return null, and then nothing is shown.
        if (tariffsPanel != null) {
            tariffsPanel.show(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }
}
