/*
 * Passes the payment method returned by a finished activity to the order presenter.
 */
package com.priravik.priravik.feature.order_service

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.core.content.IntentCompat
import app.bankcard2.PaymentMethodUi

internal class OnActivityResultCoroutine2(
    private val fragment: OrderServiceFragment,
    private val result: ActivityResult
) {
    suspend operator fun invoke() {
        val intent: Intent? = result.data
        // A result without data, or without a PaymentMethodUi under the "method" key, passes null
        // to the presenter.
        fragment.orderPresenter.setSelectedPaymentMethod(
            intent?.let {
                IntentCompat.getParcelableExtra(it, "method", PaymentMethodUi::class.java)
            }
        )
    }
}
