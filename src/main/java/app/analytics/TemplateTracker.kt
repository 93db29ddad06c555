/*
 * Reports address-template and favorite actions as analytics events, most of them tagged with a
 * uid read fresh from OrderIdSupplier. onPointEdited is the only path that keeps state. It
 * remembers the last reported RouteAddress, skips points that isSamePlace matches, and sends the
 * rounded-up distance from the previous point along with the address details. A second event
 * follows when the point carries a non-blank comment.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics2.AnalyticsParams
import app.domain.notifications.OrderIdSupplier
import app.order.util.letIfBothNotNull
import app.place.RouteAddress
import app.place.isSamePlace
import app.routepoint.toLatLng
import geo.GeoLocation
import geo.distanceBetween
import kotlin.math.ceil

class TemplateTracker(
    private val analytics: EventHandler,
    private val getOrderUidUseCase: OrderIdSupplier,
) : AddressTracker {

    /**
     * Starts null, so on the first edit there is no previous location to measure from.
     */
    private var lastPoint: RouteAddress? = null

    /**
     * A getter, not a cached value, so each event calls the supplier again.
     */
    private val uid
        get() = getOrderUidUseCase()

    override fun onSearchOpened() {
        analytics.onEvent(AnalyticsEvent2("cColour"))
    }

    override fun onMapTapped() {
        analytics.onEvent(AnalyticsEvent2("bBasketDelTemplates"))
    }

    override fun onFavoriteAdded(favoriteType: Int) {
        // Other favorite types send nothing.
        if (favoriteType == 2) {
            analytics.onEvent(AnalyticsEvent2("bAddTemplateHistory", mapOf("uid" to uid)))
        }
    }

    override fun onRideTypeChanged(isRide: Boolean) {
        val key = if (isRide) "bAddTemplateRout" else "bAddTemplateAddress"

        analytics.onEvent(AnalyticsEvent2(key, mapOf("uid" to uid)))
    }

    override fun onFavoriteRemoved(favoriteType: Int) {
        // Type 2 sends bTemplateHistory; any other type sends cTemplate.
        val key = if (2 == favoriteType) "bTemplateHistory" else "cTemplate"

        analytics.onEvent(AnalyticsEvent2(key, mapOf("uid" to uid)))
    }

    override fun onSaveTapped() {
        analytics.onEvent(AnalyticsEvent2("sAddTemplateReady"))
    }

    override fun onTpChanged(tpValue: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "sDeleteTemplates",
                mapOf("tp" to tpValue),
            ),
        )
    }

    override fun onCancelTapped() {
        analytics.onEvent(AnalyticsEvent2("sDelAllTAddress", mapOf("uid" to uid)))
    }

    override fun onPointEdited(point: RouteAddress, isEditing: Boolean) {
        // When isSamePlace matches the last point, nothing is sent and lastPoint keeps its old
        // value.
        if (point.isSamePlace(lastPoint)) return

        // The distance is computed before lastPoint is replaced, so it is measured from the
        // previous point; when the helper yields null, "dict" is sent empty.
        val dict = letIfBothNotNull(
            lastPoint?.toLatLng(),
            point.toLatLng(),
        ) { lastLoc, newLoc ->
            formatDistance(lastLoc, newLoc)
        }.orEmpty()

        lastPoint = point

        // This event's screen depends on isEditing, while the comment event below always uses
        // screenName.
        val screen = if (isEditing) "EditTripFavorites" else "CreateTripFavorites"

        analytics.onEvent(
            AnalyticsEvent2(
                "sWhenceOk",
                mapOf(
                    "dict" to dict,
                    "accuracy" to "",
                    "zoom" to point.localZoom.toString(),
                    "screen" to screen,
                    "meeting_point" to (point.comment ?: ""),
                    "request_id" to (point.traceResponse ?: ""),
                    "uid" to uid,
                    "address_structure" to AnalyticsParams.pointToJson(point),
                    "type_filling" to (point.localSource?.name?.lowercase() ?: ""),
                ),
            ),
        )

        val comment = point.comment

        // Only a comment with visible characters triggers sReadyBrariTix; a null, empty or
        // whitespace comment sends nothing more.
        if (!comment.isNullOrBlank()) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "sReadyBrariTix",
                    mapOf(
                        "type" to "auto",
                        "screen" to screenName,
                        "uid" to uid,
                    ),
                ),
            )
        }
    }

    override fun onDoneTapped() {
        analytics.onEvent(AnalyticsEvent2("sCreatedIconsTemplate", mapOf("uid" to uid)))
    }

    override fun onHelpTapped() {
        analytics.onEvent(AnalyticsEvent2("bAddTemplate", mapOf("uid" to uid)))
    }

    override fun onClearTapped() {
        analytics.onEvent(AnalyticsEvent2("bDelAllTAddress", mapOf("uid" to uid)))
    }

    private fun formatDistance(lastLoc: GeoLocation, newLoc: GeoLocation): String {
        val meters = lastLoc.distanceBetween(newLoc)

        // Rounds up to a whole number before turning it into text, so 12.3 becomes "13" and 0.0
        // stays "0".
        return ceil(meters).toInt().toString()
    }

    /**
     * Set during construction like any other property, so it already has its value when
     * onPointEdited reads it.
     */
    private val screenName = "AddOrEditTemplateActivity"
}
