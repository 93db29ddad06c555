/*
 * Suspend block for the services dialog's negative choice: it dismisses the dialog without saving
 * any options, then refreshes the order panel state.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

import kotlinx.coroutines.CoroutineScope

internal class ServicesNegativeDismiss(
    private val dialog: ServicesDialogFragment,
    private val fragment: OrderPanelFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
        OrderPanelFragment.getOrderViewModel(fragment).setPanelState()
    }
}
