package app.map2

/**
 * A simple location object.
 */
data class MapLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val bearing: Double = 0.0,
    val accuracy: Float = 0f,
)
