/*
 * Handles the payment button. It logs the screen open, then does nothing if the button is
 * disabled. If authorization is not confirmed true, it shows a snackbar leading to login;
 * otherwise it opens the payment methods panel.
 */
package com.priravik.priravik.feature.order_service

import app.bankcard2.PaymentMethodUi
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import kotlinx.coroutines.launch

/**
 * Показывает панель выбора способа оплаты, а если это пока недоступно —
 * снекбар с переходом ко входу
 */
suspend fun OrderServiceFragment.PaymentSheetCoroutine() {
    // The event is logged before the enabled check, so a tap on a disabled button is recorded too.
    analytics.openPaymentScreen()
    if (!binding.bPayment.isEnabled) return
    val loading = orderPresenter.isAuthorized.value
    // A null authorization value is treated like false.
    if (loading != true) {
        showSnack {
            setMessage(localizedContext().getString(res.R.string.retry))
            setButton(localizedContext().getString(res.R.string.retry)) {
                // The action may run later, and requireActivity throws when the fragment has no
                // activity.
                if (isFragmentActive()) {
                    analytics.hideRoute()
                    tariffLauncher?.launch(LoginActivity.createIntent(requireActivity()))
                }
            }
        }
        return
    }

    orderPresenter.createPaymentMethodsPanel(object : PaymentMethodsPanel.Callbacks {
        override fun onSelected(method: PaymentMethodUi) {
            // The selection callback is not suspending, so storing the method is started with
            // launch.
            launch {
                orderPresenter.setSelectedPaymentMethod(method)
            }
        }

        override fun onDismissed() {}

    }).show(childFragmentManager, "payment_methods")
}
