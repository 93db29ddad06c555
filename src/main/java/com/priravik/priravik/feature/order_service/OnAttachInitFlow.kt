package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

class OnAttachInitFlow(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.run {
            // The check below reads isAuthorized only after this call returns.
            loadOrderForContext(fragment.requireContext())

            // Only an exact true creates the order; a false or null value skips it.
            if (isAuthorized.value == true) {
                createOrder()
            }
        }
    }
}
