/*
 * Asks the fragment's order presenter to create an order, passing true for both flags.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

class OnAttachHideAllCoroutine(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.createOrder(true, true)
    }
}
