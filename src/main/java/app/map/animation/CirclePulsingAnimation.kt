package app.map.animation

import app.map2.MapLocation

/**
 * Settings for a pulsing circle. Sizes and stroke are in pixels, and timings are in milliseconds.
 */
data class CirclePulsingAnimation(
    val location: MapLocation,
    val strokePx: Int,
    val minSizePx: Int,
    val maxSizePx: Int,
    val startColor: Int,
    val endColor: Int,
    val startDelayMilliseconds: Int,
    val restartDelayMilliseconds: Int,
    val expandDurationMilliseconds: Int,
    val collapseDurationMilliseconds: Int,
    val isFilled: Boolean
)
