package analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

/**
 * Events of the order map: its three buttons and a settled move of the pickup pin, each with the
 * screen and the zoom the map had at that moment.
 */
class OrderMapAnalytics(private val analytics: EventHandler) {

    fun myLocationClicked(screen: String, zoom: Float?) = button("my_location", screen, zoom)

    fun routeClicked(screen: String, zoom: Float?) = button("route", screen, zoom)

    fun resetClicked(screen: String, zoom: Float?) = button("reset", screen, zoom)

    /** A missing zoom or place is sent as an empty value. */
    fun mapMoved(screen: String, zoom: Float?, place: String?) {
        analytics.onEvent(
            AnalyticsEvent2("mapMoved", mapOf("screen" to screen, "zoom" to zoom?.toString().orEmpty(), "place" to place.orEmpty()))
        )
    }

    private fun button(type: String, screen: String, zoom: Float?) {
        analytics.onEvent(
            AnalyticsEvent2("bOrderMap", mapOf("type" to type, "screen" to screen, "zoom" to zoom?.toString().orEmpty()))
        )
    }
}
