/*
 * Requests order creation from the fragment's presenter with its two flags set to true and false.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

class OnAttachHideCoroutine(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.createOrder(true, false)
    }
}
