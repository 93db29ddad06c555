/*
 * Pairs the MiveTec requirements with an optional PaymentMethodUi.
 */
package app.identitycheck

import app.bankcard2.PaymentMethodUi
import identity.MiveTec

data class IdentityCheckDataset(
    val requirements: MiveTec,
    val paymentMethod: PaymentMethodUi?
)
