/*
 * Turns edit-trip screen callbacks into named analytics events sent through the injected handler.
 * Each event carries a uid that the lookup derives from a trip id. onScreenOpened should come
 * first, because it alone sets the stored tripId, and events fired before it look up with null. A
 * few fields keep state between calls so that repeats are filtered out: the last price, the last
 * reported first and second points, and whether the calculation-warning button was already
 * reported.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.domain.notifications.TripDescriptionLookup
import app.order.util.letIfBothNotNull
import app.place.RouteAddress
import app.place.isSamePlace
import app.routepoint.toLatLng
import app.analytics2.AnalyticsParams
import geo.GeoLocation
import geo.fastDistanceBetween
import java.util.Date
import kotlin.math.ceil

class EditTripTracker(
    private val analytics: EventHandler,
    private val getTripUidUseCase: TripDescriptionLookup
) : EditTripCallbacks {

    /**
     * Set only by onScreenOpened. Every uid lookup reads it, except onPriceUpdated and
     * onScreenOpened, which pass their own tripId argument.
     */
    private var tripId: Long? = null
    /**
     * Null until the first onPriceUpdated call. After that it holds the latest price, so the next
     * call can tell whether the price changed.
     */
    private var lastPrice: String? = null
    /**
     * The last index-0 point reported. It is compared with isSamePlace so that choosing the same
     * place again sends no second event, and it is the origin for the dict distance.
     */
    private var firstPoint: RouteAddress? = null
    /**
     * The last index-1 point reported as sWhereOk. It is compared with isSamePlace so that the
     * same place is not reported twice.
     */
    private var secondPoint: RouteAddress? = null
    /**
     * Null or false means the warning button has not been reported since construction or the last
     * reset. onCalculationWarningButtonClicked sets it to true and onCalculationWarningReset
     * clears it.
     */
    private var calculationWarningShown: Boolean? = null

    /**
     * Rounds the distance up to a whole number. For example, 12.3 becomes "13" and 12.0 stays
     * "12".
     */
    private fun formatDistance(lastLoc: GeoLocation, newLoc: GeoLocation): String {
        return ceil(lastLoc.fastDistanceBetween(newLoc)).toInt().toString()
    }

    /**
     * The comment text itself is not sent, only the screen name and uid.
     */
    override fun onPointComment(comment: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "cPoint",
                params = mapOf(
                    "screen" to "EditTripActivity",
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }

    override fun onMarksClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "wMarks",
                params = mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }

    /**
     * Only index 0 is reported, and any other index is ignored. onClearBrariTixClicked below
     * follows the same rule.
     */
    override fun onBrariTixScreenOpened(index: Int) {
        if (index == 0) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "cBrariTixScreenOpen",
                    params = mapOf("uid" to getTripUidUseCase(tripId))
                )
            )
        }
    }

    override fun onDeliverClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bDeliver",
                params = mapOf(
                    "screen" to "EditTripActivity",
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }

    override fun onClearBrariTixClicked(index: Int) {
        if (index == 0) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sClearBrariTixMain",
                    params = mapOf("uid" to getTripUidUseCase(tripId))
                )
            )
        }
    }

    /**
     * Sends the same event as onTimeChosen with a null date.
     */
    override fun onTimeNoClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "sTimeNo",
                params = mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }

    override fun onTimeClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bTime",
                params = mapOf(
                    "screen" to "EditTripActivity",
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }

    override fun onDelMarkClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "sDelMark",
                params = mapOf(
                    "screen" to "EditTripActivity",
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }

    /**
     * Sends on every call and leaves calculationWarningShown untouched, unlike the button handler
     * further down.
     */
    override fun onCalculationWarningShown() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bCalculationWarning",
                params = mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }

    override fun onShiftMarksClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "sShiftMarks",
                params = mapOf(
                    "screen" to "EditTripActivity",
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }

    override fun onCalculationWarningReset() {
        // Re-arms onCalculationWarningButtonClicked, so its next call is reported again.
        calculationWarningShown = false
    }

    override fun onTimeChosen(date: Date?) {
        // A non-null date reports sTimePre. A null date reports the same sTimeNo event as
        // onTimeNoClicked.
        if (date != null) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sTimePre",
                    params = mapOf("uid" to getTripUidUseCase(tripId))
                )
            )
        } else {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sTimeNo",
                    params = mapOf("uid" to getTripUidUseCase(tripId))
                )
            )
        }
    }

    override fun onCalculationWarningButtonClicked() {
        // Treats null like false. The first click after construction or after a reset is sent, and
        // later clicks are dropped until onCalculationWarningReset runs.
        if (calculationWarningShown != true) {
            calculationWarningShown = true
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sCalculationWarningButton",
                    params = mapOf("uid" to getTripUidUseCase(tripId))
                )
            )
        }
    }

    override fun onPriceUpdated(tripId: Long?, price: String) {
        // The first price is only remembered; later changes are reported.
        val previous = lastPrice
        // Example: the prices "100", "100", "120" send one event, on the third call. The first
        // call only stores the price, and the second matches it.
        if (previous != null && price != previous) {
            lastPrice = price
            // oid and uid both come from the tripId argument, not the stored field. A null
            // argument gives an empty oid.
            val oid = tripId?.toString().orEmpty()
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sUpdatedPriceEditOrder",
                    params = mapOf("oid" to oid, "uid" to getTripUidUseCase(tripId))
                )
            )
        } else {
            lastPrice = price
        }
    }

    override fun onOrderEditOkClicked() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bOrderEditOk",
                params = mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }

    override fun onAddressClicked(points: List<RouteAddress>, position: Int) {
        val size = points.size
        // A tap on the last row of a route longer than two counts as add-address, and this is
        // checked before the fixed positions. With three points, position 2 gives bAddAddress.
        // With two points, position 1 gives bWhere. Any other position sends nothing.
        if (size > 2 && position == size - 1) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "bAddAddress",
                    params = mapOf(
                        "uid" to getTripUidUseCase(tripId),
                        "screen" to "EditTripActivity"
                    )
                )
            )
        } else if (position == 0) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "bWhence",
                    params = mapOf(
                        "uid" to getTripUidUseCase(tripId),
                        "screen" to "EditTripActivity"
                    )
                )
            )
        } else if (position == 1) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "bWhere",
                    params = mapOf(
                        "uid" to getTripUidUseCase(tripId),
                        "screen" to "EditTripActivity"
                    )
                )
            )
        }
    }

    override fun onOrderEditErrorShown() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bOrderEditError",
                params = mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }

    override fun onAddAddressClicked(fromPanel: Boolean, mode: String?) {
        // The two favorite modes name their own screen. A null or any other mode falls back to
        // EditTripActivity.
        val screen = when (mode) {
            "editFavorite" -> "EditTripFavorites"
            "addFavorite" -> "CreateTripFavorites"
            else -> "EditTripActivity"
        }
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bAddAddress",
                params = mapOf(
                    "screen" to screen,
                    "type" to if (fromPanel) "panel_edit" else "widget_address",
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }

    override fun onAddressSelected(index: Int, point: RouteAddress, mode: String?, route: List<RouteAddress?>) {
        // Uses the same mode-to-screen mapping as onAddAddressClicked.
        val screen = when (mode) {
            "editFavorite" -> "EditTripFavorites"
            "addFavorite" -> "CreateTripFavorites"
            else -> "EditTripActivity"
        }
        // Index 0 is reported only when it is not the same place as firstPoint.
        if (index == 0 && !point.isSamePlace(firstPoint)) {
            // The distance runs from the previous firstPoint, so it must be computed before
            // firstPoint is overwritten on the next line. On the first selection letIfBothNotNull
            // receives null for the origin, and a null result is sent as an empty dict.
            val distance = letIfBothNotNull(firstPoint?.toLatLng(), point.toLatLng()) {
                first, second -> formatDistance(first, second) }
            firstPoint = point
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sWhenceOk",
                    params = mapOf(
                        "dict" to distance.orEmpty(),
                        "accuracy" to "",
                        "zoom" to point.localZoom.toString(),
                        "screen" to screen,
                        "meeting_point" to point.comment.orEmpty(),
                        "request_id" to point.traceResponse.orEmpty(),
                        "uid" to getTripUidUseCase(tripId),
                        "address_structure" to AnalyticsParams.pointToJson(point),
                        "type_filling" to point.localSource?.name?.lowercase().orEmpty()
                    )
                )
            )
            // A non-blank comment on the chosen point also sends sReadyBrariTix with type auto.
            // The index-1 branch below does the same.
            if (!point.comment.isNullOrBlank()) {
                analytics.onEvent(
                    AnalyticsEvent2(
                        name = "sReadyBrariTix",
                        params = mutableMapOf(
                            "type" to "auto",
                            "screen" to screen,
                            "uid" to getTripUidUseCase(tripId)
                        )
                    )
                )
            }
        }
        // Index 1 is reported as sWhereOk only while the route has two entries, or three whose
        // last entry is still null. For example, [A, B, null] qualifies, while [A, B, C] falls
        // through to the sAddMarkOk branch.
        if (index == 1 && !point.isSamePlace(secondPoint)
            && (route.size == 2 || (route.size == 3 && route.last() == null))
        ) {
            secondPoint = point
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sWhereOk",
                    params = mapOf(
                        "screen" to screen,
                        "request_id" to point.traceResponse.orEmpty(),
                        "uid" to getTripUidUseCase(tripId),
                        "address_structure" to AnalyticsParams.pointToJson(point),
                        "type_filling" to point.localSource?.name?.lowercase().orEmpty()
                    )
                )
            )
            if (!point.comment.isNullOrBlank()) {
                analytics.onEvent(
                    AnalyticsEvent2(
                        name = "sReadyBrariTix",
                        params = mutableMapOf(
                            "type" to "auto",
                            "screen" to screen,
                            "uid" to getTripUidUseCase(tripId)
                        )
                    )
                )
            }
        } else if (index >= 1 && route.size >= 2) {
            // A point past the already filled ones is a newly added mark.
            val isNew = if (index < route.filterNotNull().size) "0" else "1"
            // is_new compares the index with the count of non-null entries. In [A, B, null], index
            // 2 gives "1"; in [A, B, C], index 1 gives "0". cnt counts the null entries too.
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "sAddMarkOk",
                    params = mapOf(
                        "screen" to screen,
                        "uid" to getTripUidUseCase(tripId),
                        "index" to index.toString(),
                        "is_new" to isNew,
                        "request_id" to point.traceResponse.orEmpty(),
                        "address_structure" to AnalyticsParams.pointToJson(point),
                        "type_filling" to point.localSource?.name?.lowercase().orEmpty(),
                        "cnt" to route.size.toString()
                    )
                )
            )
        }
    }

    override fun onScreenOpened(tripId: Long?) {
        // The id is stored before the event is sent, so every later callback looks up this trip.
        // The event itself uses the argument.
        this.tripId = tripId
        analytics.onEvent(
            AnalyticsEvent2(
                name = "pEditOrderScreenOpen",
                params = mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }
}
