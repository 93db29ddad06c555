/*
 * Shows the payment methods panel when the payment button is enabled; otherwise the call returns
 * at once. A method picked in the panel is handed to the view model's changeMethod inside a
 * coroutine launched on the activity.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.commitDialog

import app.bankcard2.PaymentMethodUi

internal class PaymentMethodsPanelLauncher(
    val activity: EditTripActivity
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.binding.bottomPanel.bPayment.isEnabled.not()) return
        val tag = "payment_methods"
        val panel = activity.tripViewModel.getPaymentMethodsPanel(
            object : PaymentMethodsPanel.Callbacks {

                override fun onSelected(method: PaymentMethodUi) {
                    activity.launch {
                        activity.tripViewModel.changeMethod(method)
                    }
                }

                // Dismissing the panel leaves the current method unchanged.
                override fun onDismissed() {}
            }
        )
        panel.commitDialog(activity.supportFragmentManager, tag)
    }
}
