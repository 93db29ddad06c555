/*
 * Asks the view model for the price details panel, labelling its button with the price details
 * title string, and adds it under the tag price_details. A null panel ends the call with nothing
 * shown.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

import kotlinx.coroutines.CoroutineScope

import res.StringRes

internal class PriceDetailsLauncher(
    val activity: EditTripActivity
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val panel = activity.tripViewModel.getPriceDetailsPanel(
            object : PriceDetailsPanel.Listener {

                override fun onClosed() {}

                // Confirming presses the screen's price button (its save); closing the panel does
                // nothing.
                override fun onConfirmed() {
                    activity.binding.bottomPanel.bOrder.performSectionClick(0)
                }

            },
            buttonName = activity.stringManager.getString(StringRes.priceDetailsTitle),
        ) ?: return
        val tag = "price_details"
        // Committing while allowing state loss lets the add go through even after the activity has
        // saved its state.
        activity.supportFragmentManager.beginTransaction().add(panel, tag).commitAllowingStateLoss()
    }
}
