/*
 * Suspend block that reloads the order in orderViewModel2; requireContext throws if the fragment
 * is detached.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class OnAttachLoad(private val fragment: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.orderViewModel2.reloadOrder(fragment.requireContext())
    }
}
