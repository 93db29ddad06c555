/*
 * Suspend block that creates an order through orderViewModel2 with skipRequiredProfile true but
 * skipMiveTec false.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class OnAttachDismissWait(private val fragment: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.orderViewModel2.createOrder(skipRequiredProfile = true, skipMiveTec = false)
    }
}
