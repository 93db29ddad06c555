/*
 * Setup options for a map: day and night style URLs, an initial camera target, a locale defaulting
 * to Locale.ROOT, and zoom bounds defaulting to 2 and 21.
 */
package app.map2

import java.util.Locale

data class MapOptions(
    val dayStyleUrl: String,
    val nightStyleUrl: String,
    val initialPosition: CameraTarget,
    val locale: Locale = Locale.ROOT,
    val minZoom: Float = 2f,
    val maxZoom: Float = 21f,
) {
    /**
     * The initial camera position of the map.
     * */
    sealed interface CameraTarget {
        data object UnknownTarget : CameraTarget {
            override fun toString() = "Unknown"
        }

        /**
         * The zoom here is a plain Float, while CameraPosition2 uses MapZoom.
         */
        data class PointTarget(val location: MapLocation, val zoom: Float) : CameraTarget {
            override fun toString() = "Point(location=$location, zoom=$zoom)"
        }

        /**
         * A box target carries no zoom of its own.
         */
        data class BoxTarget(val box: MapLocationBox) : CameraTarget {
            override fun toString() = "Box(box=$box)"
        }
    }
}
