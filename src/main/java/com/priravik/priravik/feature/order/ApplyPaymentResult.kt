/*
 * Passes the "method" parcelable from a result's intent to the order view model, or null when
 * there is no intent.
 */
package com.priravik.priravik.feature.order

import compat.IntentExtras
import app.bankcard2.PaymentMethodUi

fun applyPaymentResult(fragment: OrderPanelFragment, result: e.a_2) {
    val intent = result.a()
    fragment.orderViewModel.setPaymentMethod(
        if (intent != null) IntentExtras.getParcelable(intent, "method", PaymentMethodUi::class.java) else null
    )
}
