/*
 * Converts an order-with-debt response into a DebtDetailsItem, or null when the id, creation date,
 * address points or debt amount is missing.
 */
package app.mapping5

import app.address.toAddressPair
import app.debt2.DebtDetailsItem
import debt.dto.OrderWithDebtResponseDto

internal fun OrderWithDebtResponseDto.toTrip(): DebtDetailsItem? =
    if (orderId == null || dateCreate.isNullOrBlank() || addresses?.points.isNullOrEmpty() || sumDebtor.isNullOrBlank()) {
        null
    } else {
        // Null points are dropped, so addresses can be empty even though the check above saw
        // points.
        DebtDetailsItem(
            id = orderId ?: 0,
            creationDate = dateCreate.orEmpty(),
            addresses = addresses?.points?.mapNotNull { it?.toAddressPair() } ?: listOf(),
            debtAmount = sumDebtor.orEmpty()
        )
    }
