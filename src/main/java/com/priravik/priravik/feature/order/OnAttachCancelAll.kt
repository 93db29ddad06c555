/*
 * Suspend block that creates an order through orderViewModel2 with both skipRequiredProfile and
 * skipMiveTec set to true.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class OnAttachCancelAll(private val fragment: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.orderViewModel2.createOrder(skipRequiredProfile = true, skipMiveTec = true)
    }
}
