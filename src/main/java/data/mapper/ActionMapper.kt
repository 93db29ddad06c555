/*
 * Maps a price detail item to an ActionModel, replacing a null title, subtitle or value with an
 * empty string.
 */
package data.mapper

import domain.model.ActionModel
import calculation.dto.PriceDetailsItemResponseDto

internal fun PriceDetailsItemResponseDto.toAction(): ActionModel {
    return ActionModel(
        title = title.orEmpty(),
        subtitle = subtitle.orEmpty(),
        value = value.orEmpty()
    )
}
