/*
 * Describes one animation step: either a move between two locations or a rotation between two
 * angles.
 */
package app.map.animation

import geo.GeoLocation

sealed class AnimationStep {

    data class Move(
        val from: GeoLocation,
        val to: GeoLocation
    ): AnimationStep()

    data class Rotate(
        val from: Double,
        val to: Double
    ): AnimationStep()
}
