/*
 * Suspend block for the services dialog's positive choice: saves its options to the order view
 * model, dismisses it, then refreshes panel state.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

import kotlinx.coroutines.CoroutineScope

internal class ServicesPositivePersist(
    private val fragment: OrderPanelFragment,
    private val dialog: ServicesDialogFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The options are read from the dialog before it is dismissed.
        OrderPanelFragment.getOrderViewModel(fragment).saveOptions(dialog.getOptions())
        dialog.dismiss()
        OrderPanelFragment.getOrderViewModel(fragment).setPanelState()
    }
}
