package com.priravik.priravik.feature.order_service

internal class SetLoadingCoroutine(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke() {
        // The accepted flag is set first, so createOrder runs with it true.
        fragment.orderPresenter.setAccepted(true)
        fragment.orderPresenter.createOrder()
    }
}
