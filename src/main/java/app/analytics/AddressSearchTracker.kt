/*
 * Turns AddressSearchView callbacks into named events sent through the EventHandler, most of them
 * tagged with a design label and a uid. initView and restoreState set the design flag and reload
 * the source from the saved bundle. resolveUid then turns that source into a uid on every event,
 * asking the order or trip supplier again each time. A few flags link separate callbacks.
 * arrowPressed is set in onStart and picks the method param of the back events. houseNumberMode
 * and reSearchPending are armed by onProviderOn and trackSearchResults and gate follow-up events
 * in onTextChanged.
 */
package app.analytics

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup
import app.place.PlaceType
import app.place.RouteAddress
import app.place.isSamePlace
import com.priravik.priravik.feature.address_search.AddressSearchArgs
import com.priravik.priravik.struct.ServiceRoutePoint
import app.analytics2.AnalyticsParams
import androidx.core.os.BundleCompat

/**
 * Address search tracking. Most events carry the `uid` param
 * (order UID / trip UID or empty) resolved from [AddressSearchArgs.AddressSource].
 */
class AddressSearchTracker(
    private val analytics: EventHandler,
    private val getOrderUidUseCase: OrderIdSupplier,
    private val getTripUidUseCase: TripDescriptionLookup
) : AddressSearchView {

    /**
     * Null until onSourceChanged or restoreSource runs. While null, resolveUid gives an empty uid.
     */
    private var source: AddressSearchArgs.AddressSource? = null
    /**
     * Set by initView and restoreState; designLabel turns it into the design param, "new" or
     * "old".
     */
    private var isNewDesign: Boolean = false
    private var mapSearchOpened = false
    /**
     * Becomes true only in onStart. It makes the method param "arrow" instead of "back" in
     * bBackSearchWhence, bBackSearch and bBackSearchMap, and onCityChanged, trackTypeOpen and
     * trackTypeClose reset it after reading.
     */
    private var arrowPressed = false


    private fun designLabel(): String = if (isNewDesign) "new" else "old"

    /**
     * Nothing is cached, so each event gets whatever the supplier returns at that moment. A trip
     * source passes its own id to the lookup, and any other source kind gives an empty string.
     */
    private fun resolveUid(): String {
        val src = source ?: return ""
        return when (src) {
            is AddressSearchArgs.AddressSource.OrderSource -> getOrderUidUseCase()
            is AddressSearchArgs.AddressSource.TripSource -> getTripUidUseCase(src.id)
            else -> ""
        }
    }

    /**
     * Always overwrites source. A null bundle, or one without a matching parcelable under
     * "extraSource", leaves source null.
     */
    private fun restoreSource(savedInstanceState: Bundle?) {
        source = savedInstanceState?.let {
            BundleCompat.getParcelable(it, "extraSource", AddressSearchArgs.AddressSource::class.java)
        }
    }

    /** Reports the direction of the last scroll once scrolling stops. */
    override fun setRecyclerView(rv: RecyclerView?) {
        // A null view is ignored. The listener keeps only the dy of the latest onScrolled call, so
        // it reports the direction of the final movement before idle, not the net scroll.
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastDY: Int? = null

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: onScrolled reports dy 30, then 12, then -2, so lastDY ends at -2
                    // and ScrollUp is sent. If nothing scrolled since the last idle, dy is 0 and
                    // no event is sent.
                    val dy = lastDY ?: 0
                    if (dy > 0) {
                        analytics.onEvent(AnalyticsEvent2("ScrollDown", mapOf("uid" to resolveUid())))
                    } else if (dy < 0) {
                        analytics.onEvent(AnalyticsEvent2("ScrollUp", mapOf("uid" to resolveUid())))
                    }
                    // Cleared so that a later idle state with no new movement sends nothing.
                    lastDY = null
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastDY = dy
            }
        })
    }

    /**
     * The three bMapNavigation methods differ only in type: "current", "out" and "in".
     * (zoom?.toInt()).toString() truncates, so 14.8f gives "14", and a null zoom gives the text
     * "null".
     */
    override fun trackScreenZoom(screen: String, zoom: Float?) {
        analytics.onEvent(AnalyticsEvent2("bMapNavigation", mapOf("type" to "current", "name" to screen, "zoom" to (zoom?.toInt()).toString(), "uid" to resolveUid(), "design" to designLabel())))
    }

    override fun trackMapZoom(screen: String, zoom: Float?) {
        analytics.onEvent(AnalyticsEvent2("bMapNavigation", mapOf("type" to "out", "name" to screen, "zoom" to (zoom?.toInt()).toString(), "uid" to resolveUid(), "design" to designLabel())))
    }

    override fun trackRouteZoom(screen: String, zoom: Float?) {
        analytics.onEvent(AnalyticsEvent2("bMapNavigation", mapOf("type" to "in", "name" to screen, "zoom" to (zoom?.toInt()).toString(), "uid" to resolveUid(), "design" to designLabel())))
    }

    override fun trackTileZoom(screen: String, zoom: Float?, tileVersion: String?) {
        // Unlike bMapNavigation, a null zoom or version becomes an empty string here, and no uid
        // is sent.
        analytics.onEvent(AnalyticsEvent2("MapUserAction",
            mapOf("name" to screen, "zoom" to (zoom?.toInt()?.toString() ?: ""), "version" to (tileVersion ?: ""), "design" to designLabel())))
    }

    override fun trackAddressZoom(address: RouteAddress?, zoom: Float?) {
        analytics.onEvent(AnalyticsEvent2("bMapObject",
            mapOf("address_structure" to AnalyticsParams.pointToJson(address), "zoom" to (zoom?.toInt()).toString(), "uid" to resolveUid(), "design" to designLabel())))
    }

    override fun restoreState(savedInstanceState: Bundle?, isNewDesign: Boolean) {
        this.isNewDesign = isNewDesign
        // restoreSource sets source to null when there is no bundle, so onSourceChanged must run after
        // this call or the source it set is lost.
        restoreSource(savedInstanceState)
        // Same payload as initView's event; only the event name differs.
        analytics.onEvent(AnalyticsEvent2("pSearchAddressMapOpen", mapOf("uid" to resolveUid(), "design" to designLabel())))
    }

    override fun onCitySelected(prevAddress: RouteAddress, cityId: Int) {
        if (mapSearchOpened) mapSearchOpened = false
        // coordinates is "1" when the previous address has a null or zero id; for example, id 42
        // gives "0".
        analytics.onEvent(
            AnalyticsEvent2(
                "bAddressMapOk",
                mapOf(
                    "coordinates" to if ((prevAddress.id ?: 0) == 0) "1" else "0",
                    "request_id" to (prevAddress.traceResponse ?: ""), "uid" to resolveUid(),
                    "address_structure" to AnalyticsParams.pointToJson(prevAddress),
                    "design" to designLabel()
                )
            )
        )
    }

    override fun onCityChanged(prevAddress: RouteAddress?, cityId: Int, exitScreen: Boolean) {
        // Sends only when the screen is being left and a previous address exists.
        if (prevAddress != null && exitScreen) {
            analytics.onEvent(
                AnalyticsEvent2(
                    "bBackSearchWhence",
                    mapOf(
                        "method" to if (arrowPressed) "arrow" else "back",
                        "uid" to resolveUid(),
                        "address_structure" to AnalyticsParams.pointToJson(prevAddress),
                        "design" to designLabel()
                    )
                )
            )
        }
        // Cleared on every call, so a later back event reports "back" unless onStart runs again.
        arrowPressed = false
    }

    /**
     * Like restoreState, this resets source from the bundle, so onSourceChanged has to come after
     * it.
     */
    override fun initView(savedInstanceState: Bundle?, isNewDesign: Boolean) {
        this.isNewDesign = isNewDesign
        restoreSource(savedInstanceState)
        analytics.onEvent(AnalyticsEvent2("pSearchAddressOpen", mapOf("uid" to resolveUid(), "design" to designLabel())))
    }

    override fun onServiceAddressSelected(address: ServiceRoutePoint?, allAddresses: List<RouteAddress>) {
        // runCatching also covers resolveUid, so an exception from the order or trip supplier
        // drops the event instead of reaching the caller.
        runCatching {
            if (address != null)
                analytics.onEvent(AnalyticsEvent2("bTellAddressDriver", mapOf("uid" to resolveUid(), "design" to designLabel())))
        }
    }

    override fun trackSelectAddress(address: RouteAddress, placeId: Int?, allAddresses: List<RouteAddress>, listPosition: Int?, addressType: String?) {
        // Exceptions from addressKind, pointToJson or the handler are swallowed here too.
        // check_template is "1" when any listed address has a non-empty patternName.
        // history_address is "" for historyId 0 or below and "0" otherwise. PositionInList is the
        // zero-based index of the first entry isSamePlace matches, or "-1" when none matches.
        runCatching {
            analytics.onEvent(
                AnalyticsEvent2(
                    "cAddress",
                    mapOf(
                        "st" to addressKind(address).toString(),
                        "type" to (address.category ?: ""),
                        "check_template" to if (allAddresses.isNotEmpty() && allAddresses.any { !it.patternName.isNullOrEmpty() }) "1" else "0",
                        "history_address" to if (address.historyId <= 0) "" else "0",
                        "Position" to (listPosition?.toString() ?: ""),
                        "PositionInList" to allAddresses.indexOfFirst { it.isSamePlace(address) }.toString(),
                        "Number" to allAddresses.size.toString(),
                        "request_id" to (address.traceResponse ?: ""), "uid" to resolveUid(),
                        "address_structure" to AnalyticsParams.pointToJson(address),
                        "address_type" to (addressType ?: ""),
                        "design" to designLabel()
                    )
                )
            )
        }
    }

    /**
     * Reuses the cAddress name with type "map". request_id and address_structure come from the
     * first address only, so an empty list gives an empty request_id and passes null to
     * pointToJson.
     */
    override fun showAddresses(allAddresses: List<RouteAddress>) {
        analytics.onEvent(
            AnalyticsEvent2(
                "cAddress",
                mapOf(
                    "type" to "map",
                    "Number" to allAddresses.size.toString(), "request_id" to (allAddresses.firstOrNull()?.traceResponse ?: ""),
                    "uid" to resolveUid(),
                    "address_structure" to AnalyticsParams.pointToJson(allAddresses.firstOrNull()),
                    "design" to designLabel()
                )
            )
        )
    }

    override fun onStart() {
        arrowPressed = true
    }

    override fun onStop() {
        analytics.onEvent(AnalyticsEvent2("bSearchMap", mapOf("uid" to resolveUid(), "design" to designLabel())))
        // Cleared again by onCitySelected and by onFocusChanged(true).
        mapSearchOpened = true
    }

    /**
     * No uid is attached to this event.
     */
    override fun onProviderOff() {
        analytics.onEvent(AnalyticsEvent2("bBlkRegionBigCall", mapOf("desc" to "1", "design" to designLabel())))
    }

    override fun onAddressTypeChanged(addressType: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bVoiceSearchAddress",
                mapOf("uid" to resolveUid(), "address_type" to addressType, "design" to designLabel())
            )
        )
    }

    override fun onAddressTypeSelected(addressType: String) {
        analytics.onEvent(AnalyticsEvent2("cSearchAddress", mapOf("uid" to resolveUid(), "address_type" to addressType, "design" to designLabel())))
    }

    override fun onAddressSelected(address: RouteAddress, addressType: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "sAddressReady",
                mapOf("uid" to resolveUid(), "address_type" to addressType, "address_structure" to AnalyticsParams.pointToJson(address), "design" to designLabel())
            )
        )
    }

    override fun trackTypeTap(addressType: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bClearSearchAddressLine",
                mapOf("uid" to resolveUid(), "address_type" to addressType, "design" to designLabel())
            )
        )
    }

    override fun trackTypeOpen(addressType: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bBackSearch",
                mapOf(
                    "method" to if (arrowPressed) "arrow" else "back",
                    "uid" to resolveUid(),
                    "address_type" to addressType,
                    "design" to designLabel()
                )
            )
        )
        arrowPressed = false
    }

    override fun trackTypeClose(addressType: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bBackSearchMap",
                mapOf(
                    "method" to if (arrowPressed) "arrow" else "back",
                    "uid" to resolveUid(),
                    "address_type" to addressType,
                    "design" to designLabel()
                )
            )
        )
        arrowPressed = false
    }

    fun getAnalytics(): EventHandler = analytics

    /**
     * Only the first permission and the first result are read. A result of 0 counts as granted. An
     * empty permissions array reports type "?", and an empty results array reports "no".
     */
    override fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.onEvent(AnalyticsEvent2("bPermission",
            mapOf("type" to if (permissions.isNotEmpty()) permissions[0] else "?",
                "button" to if (grantResults.isNotEmpty() && grantResults[0] == 0) "yes" else "no",
                "name" to screen,
                "design" to designLabel())))
    }

    /**
     * Shares the sAddressReady name with onAddressSelected but carries only uid, with no design.
     */
    override fun onBackPressed() {
        analytics.onEvent(AnalyticsEvent2("sAddressReady", mapOf("uid" to resolveUid())))
    }

    /**
     * Text passed to the previous onTextChanged, with null stored as empty.
     */
    private var currentText = ""
    /**
     * Query, visible count and total count of the last SearchResults event actually sent; used to
     * drop exact repeats.
     */
    private var lastSearchResult: Triple<String, Int, Int>? = null
    /**
     * Incremented on every trackSearchResults call, repeats included, and never reset.
     */
    private var queryCount = 0

    private var houseNumberMode = false

    override fun onTextChanged(text: String?) {
        // Fires when the field goes from empty to exactly one character, for example "" to "a".
        // Pasting "ab" into an empty field sends nothing.
        if (currentText.isEmpty() && text != null && text.count() == 1) {
            analytics.onEvent(
                AnalyticsEvent2("cSearchAddress", mapOf("uid" to resolveUid()))
            )
        }
        // Armed by onProviderOn and disarmed by onRefresh or by the first text change. The event fires
        // only if non-empty text grew.
        if (houseNumberMode) {
            // Example: "12" then "12a" sends the event. "" then "1", or "12" then "1", does not.
            // In every case the mode ends here.
            if (currentText.isNotEmpty() && currentText.count() < (text ?: "").count()) {
                analytics.onEvent(
                    AnalyticsEvent2("cHouseNumberSearchString", mapOf("uid" to resolveUid()))
                )
            }
            houseNumberMode = false
        }
        // Requires a search since the last text change, at least two searches in total, and
        // non-empty text longer than before. Any text change clears the pending flag either way.
        // Example: after two searches, "Lon" to "Lond" sends the event, but "Lond" to "Lon" does
        // not.
        if (reSearchPending && !(text.isNullOrEmpty()) && queryCount > 1 && currentText.count() < text.count()) {
            reSearchPending = false
            analytics.onEvent(
                AnalyticsEvent2("cReSearchAddress", mapOf("uid" to resolveUid()))
            )
        } else {
            reSearchPending = false
        }
        currentText = text ?: ""
    }

    private var reSearchPending = false

    override fun onRefresh() {
        houseNumberMode = false
    }

    override fun onProviderOn() {
        houseNumberMode = true
        analytics.onEvent(AnalyticsEvent2("wHouseNumberSearchString", mapOf("uid" to resolveUid(), "design" to designLabel())))
    }

    override fun onResume() {
        analytics.onEvent(AnalyticsEvent2("bSearchSpeak", mapOf("uid" to resolveUid())))
    }

    override fun hideProgress() {
        analytics.onEvent(
            AnalyticsEvent2("wBlkRegionBigBtn", mapOf("desc" to "1", "design" to designLabel()))
        )
    }

    /**
     * Sends cReSearchAddress directly, with design and without checking reSearchPending.
     */
    override fun clearSearch() {
        analytics.onEvent(AnalyticsEvent2("cReSearchAddress", mapOf("uid" to resolveUid(), "design" to designLabel())))
    }

    override fun trackSearchResults(
        query: String,
        visibleResults: Int,
        totalResults: Int,
        lastQuery: String?,
        lastQueryResults: Int,
        requestId: String?,
        addressType: String?
    ) {
        // Both counters change before the duplicate check, so a repeated identical result still
        // arms cReSearchAddress in onTextChanged.
        queryCount++
        reSearchPending = true

        val current = lastSearchResult
        // Only an exact repeat of the previous triple is dropped. A, 3, 5 then B, 1, 1 then A, 3,
        // 5 sends three events.
        if (current != null && current.first == query && current.second == visibleResults && current.third == totalResults) {
            return
        }
        lastSearchResult = Triple(query, visibleResults, totalResults)
        // NumberUserSees falls back to totalResults when visibleResults is negative or larger than
        // the total; for example, 7 of 5 reports "5". NumberAPI is lastQueryResults only when
        // lastQuery equals query, and 0 otherwise.
        analytics.onEvent(
            AnalyticsEvent2(
                "SearchResults",
                mapOf(
                    "Query" to query,
                    "NumberUserSees" to if (visibleResults <= totalResults && visibleResults >= 0) visibleResults.toString() else totalResults.toString(),
                    "NumberUser" to totalResults.toString(),
                    "NumberAPI" to (if (query == lastQuery) lastQueryResults else 0).toString(),
                    "request_id" to (requestId ?: ""),
                    "uid" to resolveUid(),
                    "address_type" to (addressType ?: ""),
                    "design" to designLabel()
                )
            )
        )
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            mapSearchOpened = false
        }
    }

    override fun onCountChanged(count: Int) {
        analytics.onEvent(AnalyticsEvent2("sShowCarsSearchAddress", mapOf("cars" to count.toString(), "uid" to resolveUid(), "design" to designLabel())))
    }

    override fun showProgress() {
        analytics.onEvent(AnalyticsEvent2("bCurrentGeolocation", mapOf("uid" to resolveUid(), "design" to designLabel())))
    }

    override fun onSourceChanged(newSource: AddressSearchArgs.AddressSource) { source = newSource }

    /**
     * Maps the address to the `st` value of the cAddress event.
     */
    private fun addressKind(address: RouteAddress): Int {
        // A non-empty patternName wins over the place type, so a template on a Street address
        // gives 8, not 1. No type maps to 5, and unlisted types give 0.
        if (!address.patternName.isNullOrEmpty()) return 8
        if (address.addressKind == PlaceType.Coordinates) return 9
        return when (address.addressKind) {
            PlaceType.Street -> 1
            PlaceType.FullAddress -> 2
            PlaceType.RuralPoi -> 3
            PlaceType.UrbanPoi -> 4
            PlaceType.City -> 6
            PlaceType.Village -> 7
            else -> 0
        }
    }
}
