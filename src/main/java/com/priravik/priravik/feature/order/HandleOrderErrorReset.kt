/*
 * Suspend block that re-enables retry on the fragment's order view model and then refreshes the
 * panel state.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class HandleOrderErrorReset(private val fragment: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OrderPanelFragment.getOrderViewModel(fragment).setRetryEnabled(true)
        OrderPanelFragment.getOrderViewModel(fragment).setPanelState()
    }
}
