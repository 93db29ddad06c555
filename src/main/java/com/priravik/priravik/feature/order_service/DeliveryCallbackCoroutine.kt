package com.priravik.priravik.feature.order_service

/**
 * Если элемент доступен, запускает интент из [orderPresenter] через [paymentLauncher]
 */
suspend fun OrderServiceFragment.DeliveryCallbackCoroutine() {
    // A disabled options button makes this a no-op.
    if (binding.bOptions.isEnabled) {
        // With a null paymentLauncher the intent is never created.
        fifthResultLauncher?.launch(
            orderPresenter.createAdditionalOptionsIntent(this)
        )
    }
}
