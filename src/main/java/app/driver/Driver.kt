package app.driver

/**
 * A nearby car on the map: its position, heading, the zoom from which it is shown and its
 * category code (which picks the marker icon).
 */
data class Driver(
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val bearing: Double,
    val minZoom: Int,
    val categoryCode: String,
)
