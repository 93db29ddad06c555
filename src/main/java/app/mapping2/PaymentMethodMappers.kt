/*
 * Converts bank cards between the app model and the payment account type; toDto drops displayPan
 * and active, which toModel rebuilds from maskedPan and cardStatus.
 */
package app.mapping2

import app.bankcard2.BankCard
import payment.PaymentAccount

fun BankCard.toDto(): PaymentAccount = PaymentAccount(
    bindingId = bindingId,
    name = name,
    cardStatus = cardStatus,
    canDelete = canDelete,
    maskedPan = maskedPan,
)


/**
 * active is true only when cardStatus equals "ACTIVE" exactly, so a null or differently cased
 * status yields false.
 */
fun PaymentAccount.toModel(): BankCard = BankCard(
    bindingId = bindingId,
    name = name,
    cardStatus = cardStatus,
    canDelete = canDelete,
    maskedPan = maskedPan,
    displayPan = o0.a_2.c().j(maskedPan),
    active = "ACTIVE" == cardStatus,
)
