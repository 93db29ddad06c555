package com.priravik.priravik.feature.order_service

/**
 * Передаёт строку в [orderPresenter] и дожидается завершения
 */
suspend fun OrderServiceFragment.SendStringCoroutine(str: String) {
    // Suspends the caller for as long as orderPresenter.awaitAddressJob runs.
    orderPresenter.awaitAddressJob(str)
}
