/*
 * Keeps enabled, non-cash methods of nonzero type. A method linked to a balance also needs that
 * balance below zero.
 */
package app.domain.notifications

import payment.PaymentMethod

class PaymentMethodFilter : Function1<PaymentMethod, Boolean> {
    override fun invoke(paymentMethod: PaymentMethod): Boolean {
        return !(paymentMethod.type == 0 || paymentMethod.code == "Cash" || paymentMethod.isDisabled) && (paymentMethod.isLinkedToBalance && paymentMethod.balance < 0.0 || !paymentMethod.isLinkedToBalance)
    }
}
