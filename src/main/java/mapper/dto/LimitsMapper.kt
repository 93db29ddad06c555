/*
 * Builds BelroMex limits from a params DTO, using 5 for a missing radius and 10 for each missing
 * window.
 */
package mapper.dto

import app.settings.dto.BelroMexParamsDto
import app.settings.BelroMex

object LimitsMapper {
    fun toLimits(limits: BelroMexParamsDto): BelroMex {
        return BelroMex(
            permissibleRadius = limits.permissibleRadius ?: 5,
            timeWindow = limits.timeWindow ?: 10,
            distanceWindow = limits.distanceWindow ?: 10
        )
    }
}
