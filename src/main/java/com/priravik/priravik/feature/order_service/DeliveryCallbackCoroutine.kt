package com.priravik.priravik.feature.order_service

/**
 * Если элемент доступен, запускает интент из [orderPresenter] через [paymentLauncher]
 */
suspend fun OrderServiceFragment.DeliveryCallbackCoroutine() {
    // A disabled options button makes this a no-op.
    if (binding.orderPanel.optionsButton.isEnabled) {
        // With a null paymentLauncher the intent is never created.
        paymentLauncher?.launch(
            orderPresenter.createAdditionalOptionsIntent(this)
        )
    }
}
