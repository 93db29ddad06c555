package com.priravik.priravik.feature.order_service

internal class HandleOrderErrorCoroutine(
    private val fragment: OrderServiceFragment,
    private val text: String
) {
    suspend operator fun invoke() {
        // The form's comment goes into the order before the order is placed.
        fragment.orderPresenter.awaitAddressJob(text)
        fragment.orderPresenter.createOrder()
    }
}
