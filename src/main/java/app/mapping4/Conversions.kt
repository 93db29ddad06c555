package app.mapping4

import model.IntPair
import pingpong.dto.PingPongSettingsDto

/**
 * A missing interval or timeout becomes 0 rather than failing the conversion.
 */
internal fun PingPongSettingsDto.toPair(): IntPair = IntPair(this.interval ?: 0, this.timeout ?: 0)
