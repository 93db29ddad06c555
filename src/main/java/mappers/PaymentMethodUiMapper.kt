/*
 * Converts payment methods and their cards between the fetched form and the screen form. The
 * fetched owned flag fills both personal and owned. toDto rebuilds each card positionally, fills
 * bonusesExpiredIn from bonusDescription and always sets current to false.
 */
package mappers

import app.bankcard2.BankCardUI
import app.bankcard2.PaymentMethodUi
import model.PaymentAccount
import model.PaymentMethod

/** The fetched payment method as the account screens show it; the owned method is the rider's personal one. */
fun PaymentMethod.toModel(): PaymentMethodUi = PaymentMethodUi(
    id = id,
    active = active,
    name = name,
    shortName = shortName,
    description = description,
    balance = balance,
    realBalanceString = realBalanceString,
    balanceString = balanceString,
    bonusString = bonusString,
    bonusPrompt = bonusPrompt,
    bonusSum = bonusSum,
    cardStatus = cardStatus,
    cards = bankCards.map { it.toModel() },
    personal = owned,
    owned = owned,
    replenishmentScreenSupported = replenishmentScreenSupported,
    debtor = debtor,
    type = type,
    checkCpfRequired = checkCpfRequired,
)

/**
 * The masked number fills both the raw and the formatted field, and the default card is the
 * selected one. toDto passes these fields back positionally, so the argument order there must
 * follow PaymentAccount's constructor.
 */
fun PaymentAccount.toModel(): BankCardUI = BankCardUI(
    bindingId = bindingId,
    name = name,
    cardStatus = cardStatus,
    canDelete = canDelete,
    maskedPan = maskedPan,
    formatedMaskedPan = maskedPan,
    isSelected = isDefault,
)

/** The shown method back in the use cases' form (the account screen opened with it). */
fun PaymentMethodUi.toDto(): PaymentMethod = PaymentMethod(
    id = id,
    active = active,
    name = name,
    shortName = shortName,
    description = description,
    balance = balance,
    realBalanceString = realBalanceString,
    balanceString = balanceString,
    bonusString = bonusString,
    bonusPrompt = bonusPrompt,
    bonusSum = bonusSum,
    bonusesExpiredIn = bonusDescription,
    cardStatus = cardStatus,
    bankCards = cards.map { PaymentAccount(it.bindingId, it.name, it.cardStatus, it.canDelete, it.maskedPan, it.isSelected) },
    current = false,
    owned = owned,
    replenishmentScreenSupported = replenishmentScreenSupported,
    debtor = debtor,
    type = type,
    checkCpfRequired = checkCpfRequired,
)
