package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

import kotlinx.coroutines.CoroutineScope

import res.StringRes

internal class PriceDetailsLauncher(
    val activity: EditTripActivity
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When no panel is returned, nothing is shown and the fragment manager is left untouched.
        val panel = activity.viewModel.getPriceDetailsPanel(
            object : PriceDetailsPanel.Listener {

                override fun onClosed() {}

                // Confirming only changes the price button's status; closing the panel does
                // nothing.
                override fun onConfirmed() {
                    activity.binding.footer.priceButton.setStatus(1)
                }

            },
            title = activity.resourceContext().getString(StringRes.priceDetailsTitle),
        ) ?: return
        val tag = "price_details"
        activity.supportFragmentManager.s().add(panel, tag).k()
    }
}
