/*
 * Converts shared intercity data into CalculateResult flags, where only the integer 1 means true.
 * A null object gives both flags false and a count of zero.
 */
package data.mapper

import domain.model.CalculateResult
import calculation.dto.SharedIntercityResponseDto

internal fun SharedIntercityResponseDto?.toFlags(): CalculateResult {
    this ?: return CalculateResult(
        isEnabled = false,
        useRequest = false,
        count = 0
    )

    return CalculateResult(
        isEnabled = isEnabled == 1,
        useRequest = useRequest == 1,
        count = count ?: 0
    )
}
