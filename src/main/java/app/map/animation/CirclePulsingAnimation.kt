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
) {
    /**
     * The form the location pulse builds it in: the radii as float pixels, the rest by their place (the stroke, the
     * colours, then the start and restart delays and the expand and collapse times).
     */
    constructor(
        location: MapLocation, zIndex: Int, initialRadius: Float, maxRadius: Float, initialColor: Int, maxColor: Int,
        opacity: Int, maxOpacity: Int, delay: Int, duration: Int, circle: Boolean
    ) : this(location, zIndex, initialRadius.toInt(), maxRadius.toInt(), initialColor, maxColor, opacity, maxOpacity, delay, duration, circle)
}
