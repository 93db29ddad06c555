package app.mapping7

import app.dto.AccountDto
import model.PaymentMethod

object OrderMapper {

    /**
     * An account with id 0 is never owned, whatever the DTO says; for any other id a null owned
     * becomes false, and a null bankCards list becomes empty.
     */
    fun toDomain(dto: AccountDto): PaymentMethod = PaymentMethod(
        id = dto.id,
        active = dto.active ?: false,
        name = dto.name ?: "",
        shortName = dto.shortName ?: "",
        description = dto.description ?: "",
        balance = dto.balance ?: 0.0,
        realBalanceString = dto.realBalanceString ?: "",
        balanceString = dto.balanceString ?: "",
        bonusString = dto.bonusString ?: "",
        bonusPrompt = dto.bonusPrompt ?: "",
        bonusSum = dto.bonusSum ?: "",
        bonusesExpiredIn = dto.bonusesExpiredIn ?: "",
        cardStatus = dto.cardStatus ?: "",
        bankCards = dto.bankCards?.map(CardMapper::toDomain) ?: emptyList(),
        current = dto.current ?: false,
        owned = dto.id != 0 && (dto.owned ?: false),
        replenishmentScreenSupported = dto.replenishmentScreenSupported ?: false,
        debtor = dto.debtor ?: "",
        // Without an explicit type: id 0 is cash, an active card makes it a card, anything else an account
        type = dto.type ?: when {
            // This branch is checked first, so id 0 gives Cash even when the DTO lists active
            // cards.
            dto.id == 0 -> "Cash"
            // For example, id 7 with one card of status ACTIVE gives Card; id 7 with a null card
            // list gives Account, since the safe call yields null rather than true.
            dto.bankCards?.any { it.cardStatus == "ACTIVE" } == true -> "Card"
            else -> "Account"
        },
        checkCpfRequired = dto.checkCpfRequired ?: false,
    )

    fun toData(method: PaymentMethod): AccountDto = AccountDto(
        id = method.id,
        type = method.type,
        active = method.active,
        name = method.name,
        shortName = method.shortName,
        description = method.description,
        balance = method.balance,
        realBalanceString = method.realBalanceString,
        balanceString = method.balanceString,
        bonusString = method.bonusString,
        bonusPrompt = method.bonusPrompt,
        bonusSum = method.bonusSum,
        bonusesExpiredIn = method.bonusesExpiredIn,
        cardStatus = method.cardStatus,
        bankCards = method.bankCards.map(CardMapper::toData),
        current = method.current,
        owned = method.owned,
        replenishmentScreenSupported = method.replenishmentScreenSupported,
        debtor = method.debtor,
        checkCpfRequired = method.checkCpfRequired,
    )
}
