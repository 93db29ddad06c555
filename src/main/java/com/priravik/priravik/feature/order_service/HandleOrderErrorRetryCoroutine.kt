/*
 * Retries order creation after an error. It first marks the order accepted on the fragment's
 * presenter, then calls createOrder.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

class HandleOrderErrorRetryCoroutine(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.run {
            setAccepted(true)
            createOrder()
        }
    }
}
