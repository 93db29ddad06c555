package com.priravik.priravik.feature.order

import android.os.Looper
import mapping.toPaymentMethodUi
import payment.PaymentMethod

/**
 * OrderUpdateCollector - Payment method updates collector.
 *
 * On every payment method list update, publishes the payment method
 * selected in the current order request as a UI model.
 */
class OrderUpdateCollector(
    private val viewModel: OrderPanelViewModel
) {
    suspend operator fun invoke(paymentMethods: List<PaymentMethod>) {
        // Null when the current request has no payment method; null is then published too.
        val selectedPaymentMethod = viewModel.orderRequestState.state.value.paymentMethod?.toPaymentMethodUi()

        // Set directly on the main thread, post from any other thread
        if (Looper.getMainLooper().isCurrentThread) {
            viewModel.paymentMethodsUseCase.value = selectedPaymentMethod
        } else {
            // Setting value off the main thread is not allowed, so postValue hands it to the main
            // thread later.
            viewModel.paymentMethodsUseCase.postValue(selectedPaymentMethod)
        }
    }
}
