/*
 * Maps replenishment info to a ReplenishResponse, replacing a null hint, currency or text with an
 * empty string.
 */
package app.mapping7

import app.dto.ReplenishmentInfoDto
import model.ReplenishResponse

object PaymentMethodMapper {

    fun toDomain(dto: ReplenishmentInfoDto): ReplenishResponse = ReplenishResponse(
        hint = dto.hint ?: "",
        currency = dto.currency ?: "",
        text = dto.text ?: "",
    )
}
