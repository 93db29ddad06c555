/*
 * Turns ping-pong settings into an IntPair of interval and timeout, with each missing value
 * becoming 0.
 */
package app.mapping4

import pingpong.IntPair
import pingpong.dto.WSPingPongSettingsDto

internal fun WSPingPongSettingsDto.toPair(): IntPair = IntPair(this.interval ?: 0, this.timeout ?: 0)
