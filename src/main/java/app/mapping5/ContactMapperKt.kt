/*
 * Converts a button response into a DebtInfoButton, where type 0 is positive and any other or
 * missing type is not.
 */
package app.mapping5

import app.debt2.DebtInfoButton
import debt.dto.DebtInfoButtonResponseDto

internal fun DebtInfoButtonResponseDto.toContact(): DebtInfoButton? = try {
    DebtInfoButton(
        name = name?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException(),
        isPositive = type == 0,
        link = link.orEmpty(),
        code = buttonCode.orEmpty(),
        messageAfterButton = messageAfterButton.orEmpty()
    )
} catch (e: Exception) {
    // A null or blank name gives null, which toContactGroup's mapNotNull drops.
    null
}
