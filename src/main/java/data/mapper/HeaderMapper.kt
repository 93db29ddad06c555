package data.mapper

import domain.model.HeaderModel
import calculation.dto.CalculatePricesResponseDto

/**
 * Null key, value (the price) and feed time become empty strings.
 */
internal fun CalculatePricesResponseDto.toHeader(): HeaderModel =
    HeaderModel(key.orEmpty(), value.orEmpty(), feedTime.orEmpty())
