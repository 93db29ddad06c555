/*
 * Groups the chosen payment method with its promo and card-binding flags.
 */
package com.priravik.priravik.struct

import app.bankcard2.PaymentMethodUi

data class PaymentDetailsDataset(
        val paymentMethod: PaymentMethodUi?,
        val isEnabledPromo: Boolean,
        val isAllowedCardBinding: Boolean
)
