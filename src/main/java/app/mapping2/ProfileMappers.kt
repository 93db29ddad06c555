/*
 * Converts whole payment methods between the UI model and the payment DTO, copying each field
 * unchanged except for is-prefixed boolean names on the UI side. Nested cards go through the bank
 * card mappers.
 */
package app.mapping2

import app.bankcard2.PaymentMethodUi
import payment.PaymentMethod

/**
 * Each card passes through BankCard.toDto, so the card display fields are dropped here; an empty
 * card list maps to an empty list.
 */
fun PaymentMethodUi.toDto(): PaymentMethod = PaymentMethod(
    methodId = methodId,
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
    bonusDescription = bonusDescription,
    cardStatus = cardStatus,
    cards = cards.map { it.toDto() },
    personal = isPersonal,
    owned = isOwned,
    replenishmentScreenSupported = isReplenishmentScreenSupported,
    debtor = debtor,
    type = type,
    checkCpfRequired = isCheckCpfRequired,
)

/**
 * Cards pass through PaymentAccount.toModel, so each card's displayPan and active are recomputed
 * rather than carried over from any earlier UI model.
 */
fun PaymentMethod.toModel(): PaymentMethodUi = PaymentMethodUi(
    methodId = methodId,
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
    bonusDescription = bonusDescription,
    cardStatus = cardStatus,
    cards = cards.map { it.toModel() },
    isPersonal = personal,
    isOwned = owned,
    isReplenishmentScreenSupported = replenishmentScreenSupported,
    debtor = debtor,
    type = type,
    isCheckCpfRequired = checkCpfRequired,
)
