package app.payment

import qa.c_2

/**
 * Nullable with a null default; extractToken treats null as an empty token.
 */
data class PaymentInformation(
    @c_2("paymentMethodData") val paymentMethodData: PaymentMethodData? = null,
)
