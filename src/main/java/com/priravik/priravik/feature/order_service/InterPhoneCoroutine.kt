package com.priravik.priravik.feature.order_service

/**
 * Передаёт номер из поля interPhone в [orderState]
 */
suspend fun OrderServiceFragment.InterPhoneCoroutine() {
    // Reads the number at call time; later edits need another call.
    orderState.setOtherPhone(
        binding.details.contacts.phoneView.interPhone.number()
    )
}
