package com.priravik.priravik.feature.order_service

/**
 * Передаёт номер из поля interPhone в [orderPresenter]
 */
suspend fun OrderServiceFragment.InterPhoneCoroutine() {
    // Reads the number at call time; later edits need another call.
    orderPresenter.setOtherPhone(
        binding.otherPhone.phone
    )
}
