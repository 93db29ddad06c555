package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

class OnAttachInitFlow(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.orderViewModel.run {
            // The check below reads addressLoadingLive only after this call returns.
            loadOrderForContext(fragment.requireContext())

            // Only an exact true creates the order; a false or null value skips it.
            if (addressLoadingLive.value == true) {
                createOrder()
            }
        }
    }
}
