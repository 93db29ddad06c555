package com.priravik.priravik.feature.order_service

internal class HandleOrderErrorCoroutine(
    private val fragment: OrderServiceFragment,
    private val text: String
) {
    suspend operator fun invoke() {
        // Waits for the address job for text before the default order is rebuilt.
        fragment.orderPresenter.awaitAddressJob(text)
        fragment.orderPresenter.createOrder()
    }
}
