/*
 * Converts a debt-info response into a DebtInfo, turning missing optional text into empty strings
 * and keeping only buttons that convert.
 */
package app.mapping5

import app.debt2.DebtInfo
import debt.dto.DebtInfoResponseDto

internal fun DebtInfoResponseDto.toContactGroup(): DebtInfo? = try {
    DebtInfo(
        imageUrl = imageUrl.orEmpty(),
        title = title ?: throw IllegalArgumentException(),
        subTitle = subTitle.orEmpty(),
        subTitleLink = subTitleLink.orEmpty(),
        description = description.orEmpty(),
        buttons = buttons?.mapNotNull { participantDto -> participantDto?.toContact() }
            ?: listOf()
    )
} catch (e: Exception) {
    // A missing title throws inside the try, so the whole result is null.
    null
}
