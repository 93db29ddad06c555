package app.mapping5

import app.debt2.DebtInfoButton
import debt.dto.DebtInfoButtonResponseDto

/**
 * A null or blank name makes the whole button null. Any other missing field becomes an empty
 * string.
 */
internal fun DebtInfoButtonResponseDto.toContact(): DebtInfoButton? = try {
    DebtInfoButton(
        title = name?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException(),
        isPrimaryAction = type == 0,
        linkValue = link.orEmpty(),
        specialButton = buttonCode.orEmpty(),
        infoMessage = messageAfterButton.orEmpty()
    )
} catch (e: Exception) {
    null
}
