package data.mapper

import domain.model.HeaderModel
import calculation.dto.CalculatePricesResponseDto

/**
 * Null title, subtitle and feed time become empty strings.
 */
internal fun CalculatePricesResponseDto.toHeader(): HeaderModel =
    HeaderModel(title.orEmpty(), subtitle.orEmpty(), feedTime.orEmpty())
