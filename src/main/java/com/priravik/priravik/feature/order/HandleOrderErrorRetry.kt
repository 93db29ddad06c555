/*
 * Suspend block that applies the given error code as an action on the order view model, then
 * refreshes the panel state.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class HandleOrderErrorRetry(
    private val fragment: OrderPanelFragment,
    private val errorCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OrderPanelFragment.getOrderViewModel(fragment).applyAction(errorCode)
        OrderPanelFragment.getOrderViewModel(fragment).setPanelState()
    }
}
