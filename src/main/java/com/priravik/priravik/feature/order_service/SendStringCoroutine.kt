package com.priravik.priravik.feature.order_service

/**
 * Передаёт строку в [orderState] и дожидается завершения
 */
suspend fun OrderServiceFragment.SendStringCoroutine(str: String) {
    // Suspends the caller for as long as orderState.awaitAddressJob runs.
    orderState.awaitAddressJob(str)
}
