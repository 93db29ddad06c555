package app.payment

import qa.c_2

/**
 * Nullable with a null default; extractToken treats null as an empty token.
 */
data class PaymentMethodData(
    @c_2("tokenizationData")val tokenizationData: TokenizationData? = null
)
