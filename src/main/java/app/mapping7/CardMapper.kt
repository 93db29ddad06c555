package app.mapping7

import app.dto.BankCardDto
import model.PaymentAccount

object CardMapper {

    fun toDomain(dto: BankCardDto): PaymentAccount = PaymentAccount(
        bindingId = dto.bindingId,
        name = dto.name ?: "",
        cardStatus = dto.cardStatus ?: "",
        canDelete = dto.canDelete ?: false,
        maskedPan = dto.maskedPan ?: "",
        isDefault = dto.isDefault ?: false,
    )

    /**
     * After a round trip, a card whose DTO name was null comes back with an empty name.
     */
    fun toData(account: PaymentAccount): BankCardDto = BankCardDto(
        bindingId = account.bindingId,
        name = account.name,
        cardStatus = account.cardStatus,
        canDelete = account.canDelete,
        maskedPan = account.maskedPan,
        isDefault = account.isDefault,
    )
}
