/*
 * Turns callbacks from the trip screen into analytics events sent through EventHandler, most of
 * them tagged with the uid from OrderIdSupplier and the fixed screen name. Most overrides fire one
 * event and keep no state. A few share fields: updateRoute remembers the last route and its start
 * and end points so that it reports only changes. lastCount carries a count from showRouteCount
 * into clickJointTripsButton. buttonPressed, set by setSoundEnabled, decides the "method" field in
 * showOrderAndTariffs. onAddressChanged and onServiceRoutePointChanged set routeRequested before
 * calling updateRoute, which reads the flag and then clears it.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics2.AnalyticsParams
import app.linkitems.Result
import app.order.util.letIfBothNotNull
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.place.isSamePlace
import app.routepoint.toLatLng
import domain.model.CalculateResponse
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import geo.GeoLocation
import geo.fastDistanceBetween
import app.trips2.OrderInteractor
import app.domain.notifications.OrderIdSupplier
import java.util.Date
import kotlin.math.ceil

/**
 * OrderIdSupplier is invoked anew for each event, so every event carries whatever uid it returns
 * at that moment rather than one cached at construction.
 */
class OrderPresenter(private val analytics: EventHandler, private val orderInteractor: OrderInteractor, private val getOrderUidUseCase: OrderIdSupplier) :
    TripScreenView {

    /**
     * Copy of the route last seen by updateRoute, with null entries for empty slots; null before
     * the first update and after hideKeyboard. clickJointTripsButton and showRouteCount also read
     * cityID from its first two entries.
     */
    private var routePoints: List<RouteAddress?>? = null
    /**
     * Start point last reported with sWhenceOk; updateRoute measures the distance from it to the
     * new start and skips the event when the new start isSamePlace as this one.
     */
    private var startPoint: RouteAddress? = null
    /**
     * End point last reported with sWhereOk, compared the same way as startPoint.
     */
    private var endPoint: RouteAddress? = null
    /**
     * Set by setSoundEnabled and read by showOrderAndTariffs as "button" versus "auto"; cleared
     * after each showOrderAndTariffs call and by showEmptyRoute.
     */
    private var buttonPressed = false
    /**
     * Count from the last showRouteCount, used by clickJointTripsButton when it gets no count;
     * showCalculateResult clears it.
     */
    private var lastCount: Int? = null
    /**
     * When true, the next updateRoute reports even an unchanged route and sends a blank accuracy;
     * updateRoute resets it at its end.
     */
    private var routeRequested = false
    /**
     * null or false lets showSuccess send its event once; closeScreen sets it back to false.
     */
    private var warningShown: Boolean? = null
    private val screenName = "OrderFragment"
    private var calculateResponse: CalculateResponse? = null
    /**
     * Previous text given to showMessage, used to spot the first typed character.
     */
    private var lastInputText: String = ""
    private var fv = true

    override fun selectDirection(startDirection: Boolean) {
        // true is reported as "right", false as "left".
        analytics.onEvent(AnalyticsEvent2("bBelroMexChipsSwipe", mapOf("uid" to getOrderUidUseCase(), "direction" to if (startDirection) "right" else "left")))
    }

    override fun setAddress(position: Int, address: RouteAddress) {
        // The position goes only into this event; the address below is always stored in slot 1.
        analytics.onEvent(AnalyticsEvent2("bBelroMexChips", mapOf("uid" to getOrderUidUseCase(), "position" to position.toString(), "address_structure" to AnalyticsParams.pointToJson(address))))
        // Position 1 makes onAddressChanged build [null, address], so updateRoute sends sWhereOk
        // with type_filling taken from the Suggest source set here.
        onAddressChanged(1, address.copy(localSource = SearchEntryPoint.Suggest), screenName)
    }

    override fun showCategoryTariffs(category: String, tariffsId: List<Int>) {
        analytics.onEvent(AnalyticsEvent2("bTariff", mapOf("code" to category, "screen" to screenName, "idTariffs" to tariffsId.joinToString(","), "uid" to getOrderUidUseCase())))
    }

    override fun setStartDirection(startDirection: Boolean) {
        analytics.onEvent(AnalyticsEvent2("bTariffsBlockSwipe", mapOf("uid" to getOrderUidUseCase(), "direction" to if (startDirection) "right" else "left")))
    }

    override fun selectTab(index: Int) {
        if (index == 0) {
            analytics.onEvent(AnalyticsEvent2("cBrariTixScreenOpen", mapOf("uid" to getOrderUidUseCase())))
        }
    }

    /**
     * Each missing value becomes the pair "" to "", and repeated "" keys collapse into one entry.
     * For example, count 3 with no stored route gives {count=3, ""=""}. The count argument wins
     * over lastCount.
     */
    override fun clickJointTripsButton(count: Int?) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bGDriveBtn",
                mutableMapOf(
                    count?.let { "count" to count.toString() } ?: lastCount?.let { "count" to it.toString() } ?: ("" to ""),
                    routePoints?.getOrNull(0)?.cityID?.let { "cityFrom" to it.toString() } ?: ("" to ""),
                    routePoints?.getOrNull(1)?.cityID?.let { "cityTo" to it.toString() } ?: ("" to "")
                )
            )
        )
    }

    override fun showOrderCount(count: Int) {
        analytics.onEvent(AnalyticsEvent2("wBelroMexChips", mapOf("uid" to getOrderUidUseCase(), "count" to count.toString())))
    }

    /**
     * Only index 0 sends an event; other indexes are ignored.
     */
    override fun removePoint(index: Int) {
        when (index) {
            0 -> analytics.onEvent(AnalyticsEvent2("sClearBrariTixMain", mapOf("uid" to getOrderUidUseCase())))

        }
    }

    override fun setRoutePoints(points: List<RouteAddress?>, position: Int, source: String?) {

        // Choosing the last slot of a route with more than two points counts as adding an address.
        // For example, 3 points at position 2 send bAddAddress and return, so no bWhere follows.
        // With 2 points, position 1 still reaches bWhere.
        if(points.size > 2 && position == (points.size - 1)) {
            analytics.onEvent(AnalyticsEvent2("bAddAddress", mapOf("uid" to getOrderUidUseCase(), "screen" to screenName)))
            return
        }

        when (position) {
            0 -> analytics.onEvent(AnalyticsEvent2("bWhence", buildMap {
                put("uid", getOrderUidUseCase())
                put("screen", screenName)
                // "type" is added only when a source is given.
                source?.let { put("type", it) }
            }))
            1 -> analytics.onEvent(AnalyticsEvent2("bWhere", mapOf("uid" to getOrderUidUseCase(), "screen" to screenName)))

        }
    }

    /**
     * Position 0 gives [address]; any other position gives [null, address], so positions above 1
     * also land in slot 1. The one- or two-element list replaces the whole stored route.
     */
    override fun onAddressChanged(position: Int, address: RouteAddress?, screenName: String) {
        routeRequested = true
        val newRoutePoints = mutableListOf<RouteAddress?>()
        if (position == 0) {
            newRoutePoints.add(address)
        } else {
            newRoutePoints.add(null)
            newRoutePoints.add(address)
        }
        updateRoute(newRoutePoints, mapOf(), screenName, true)
    }

    /**
     * The position is ignored. The empty route with a service point under key 1 makes updateRoute
     * send sWhereOk with type_filling "driver". A null point sends nothing but still stores an
     * empty route, because routeRequested is set.
     */
    override fun onServiceRoutePointChanged(position: Int, serviceRoutePoint: ServiceRoutePoint?, screenName: String) {
        routeRequested = true
        updateRoute(listOf(), mapOf(1 to serviceRoutePoint), screenName, true)
    }

    /**
     * Decides whether the route differs from routePoints, sends start and end events when it does
     * or when routeRequested is set, then stores a copy. With ignorePointComparison true, the
     * events fire even when a point isSamePlace as startPoint or endPoint.
     */
    override fun updateRoute(route: List<RouteAddress?>, serviceRoutePoints: Map<Int, ServiceRoutePoint?>?, screenName: String, ignorePointComparison: Boolean) {
        var hasChanged = false

        // A first call or a different number of points counts as a change without comparing
        // points.
        if (routePoints == null || routePoints!!.size != route.size) {
            hasChanged = true
        } else {
            // a failing comparison leaves the route as unchanged
            runCatching {
                // Each slot counts as changed if exactly one side is null or if isSamePlace fails;
                // the first difference ends the loop.
                for (i in route.indices) {
                    if (route[i] == null && routePoints?.get(i) != null) {
                        hasChanged = true
                        break
                    }

                    if (route[i] != null && routePoints?.get(i) == null) {
                        hasChanged = true
                        break
                    }

                    // Both sides null: the slot is unchanged.
                    val point = route[i] ?: continue
                    if (!point.isSamePlace(routePoints?.get(i))) {
                        hasChanged = true
                        break
                    }
                }
            }
        }

        // routeRequested forces reporting even when the points match the stored route.
        if (hasChanged || routeRequested) {
            route.let {
                // An empty route with no service point at key 1 sends nothing, yet it is still
                // stored below.
                if (it.isNotEmpty() || serviceRoutePoints?.get(1) != null) {
                    it.getOrNull(0)?.let {
                        // The comparison is against startPoint, the last reported start, not
                        // against routePoints.
                        if (ignorePointComparison || !it.isSamePlace(startPoint)) {
                            // Computed before startPoint is overwritten, so it spans the previous
                            // and the new start; when letIfBothNotNull yields null, "dict" is sent
                            // blank.
                            val distance = letIfBothNotNull(startPoint?.toLatLng(), route[0]?.toLatLng()) { point1, point2 ->
                                distanceMeters(
                                    point1,
                                    point2
                                )
                            }
                            startPoint = route[0]
                            // A requested change sends a blank accuracy. Otherwise it is
                            // localLocationAccuracy as text, or blank when that is null.
                            val accuracy = (if (!routeRequested) route[0]?.localLocationAccuracy?.toString() else "") ?: ""
                            // A missing zoom is reported as "0".
                            val zoom = route[0]?.localZoom?.toString() ?: "0"
                            val requestId = route[0]?.traceResponse ?: ""
                            val isOnMeetingPoint = route[0]?.comment ?: ""
                            val typeFilling = route[0]?.localSource?.name?.lowercase() ?: ""
                            analytics.onEvent(
                                AnalyticsEvent2(
                                    "sWhenceOk", mapOf(
                                        "dict" to (distance ?: ""),
                                        "accuracy" to accuracy,
                                        "zoom" to zoom,
                                        "screen" to screenName,
                                        "request_id" to requestId,
                                        "meeting_point" to isOnMeetingPoint,
                                        "uid" to getOrderUidUseCase(),
                                        "address_structure" to AnalyticsParams.pointToJson(route[0]),
                                        "type_filling" to typeFilling
                                    )
                                )
                            )
                            // A non-blank point comment adds sReadyBrariTix unless the start was
                            // picked on the map; the end-point branch below has no map check.
                            if(!route[0]?.comment.isNullOrBlank() && route[0]?.localSource != SearchEntryPoint.Map) {
                                analytics.onEvent(
                                    AnalyticsEvent2(
                                        "sReadyBrariTix", mutableMapOf(
                                            "type" to "auto",
                                            "screen" to screenName,
                                            "uid" to getOrderUidUseCase()
                                        )
                                    )
                                )
                            }

                        }
                    }
                    // Only a route of exactly two points with a filled second slot reports an end
                    // point, so routes of three or more send no sWhereOk.
                    if (it.size == 2 && route[1] != null) {
                        // let yields null for a null point, hence the == true check.
                        if (ignorePointComparison || route[1]?.let { point -> !point.isSamePlace(endPoint) } == true) {
                            endPoint = route[1]
                            val requestId = route[1]?.traceResponse ?: ""
                            val typeFilling = route[1]?.localSource?.name?.lowercase() ?: ""
                            analytics.onEvent(
                                AnalyticsEvent2(
                                    "sWhereOk", mapOf(
                                        "screen" to screenName,
                                        "request_id" to requestId,
                                        "uid" to getOrderUidUseCase(),
                                        "address_structure" to AnalyticsParams.pointToJson(route[1]),
                                        "type_filling" to typeFilling
                                    )
                                )
                            )
                            if(!route[1]?.comment.isNullOrBlank()) {
                                analytics.onEvent(
                                    AnalyticsEvent2(
                                        "sReadyBrariTix", mutableMapOf(
                                            "type" to "auto",
                                            "screen" to screenName,
                                            "uid" to getOrderUidUseCase()
                                        )
                                    )
                                )
                            }
                        }
                    } else if (serviceRoutePoints?.get(1) != null) {
                        // Reached for a route that is not two points with a filled second slot,
                        // when a service point is present, as built by onServiceRoutePointChanged.
                        analytics.onEvent(AnalyticsEvent2("sWhereOk", mapOf("screen" to screenName, "uid" to getOrderUidUseCase(), "type_filling" to "driver")))
                    }
                }
            }
            // ArrayList makes a separate list, so later changes to the caller's list do not alter
            // the stored route.
            routePoints = ArrayList(route)
        }

        // Cleared on every call, whether or not anything was sent.
        routeRequested = false
    }

    private fun distanceMeters(p1: GeoLocation, p2: GeoLocation): String {
        // Rounds the distance up before truncating; for example, 12.2 becomes "13" and 12.0 stays
        // "12".
        return ceil(p1.fastDistanceBetween(p2)).toInt().toString()
    }

    override fun openCarSelection() {
        analytics.onEvent(AnalyticsEvent2("bCalculationWarning", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun openOrderScreen() {
        analytics.onEvent(AnalyticsEvent2("bDeliver", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun showOrderCreated() {
        analytics.onEvent(AnalyticsEvent2("cOrder", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showCancelReason(reason: Int) {
        analytics.onEvent(AnalyticsEvent2("sOrderError", mapOf("reason" to reason.toString(), "uid" to getOrderUidUseCase())))
    }

    override fun showErrorDialog() {
        analytics.onEvent(AnalyticsEvent2("sDelMark", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun dismissDialogs() {
        analytics.onEvent(AnalyticsEvent2("bPriceDetails", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun hideRoute() {
        analytics.onEvent(AnalyticsEvent2("bPayLogin", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun trackLoginRedirect() {
        analytics.onEvent(AnalyticsEvent2("bOrderLogin", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun openAddressSearch() {
        analytics.onEvent(AnalyticsEvent2("sShiftMarks", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    /**
     * Reads the order currently held by the interactor; its tariff classIds are joined with
     * commas, for example 3 and 7 give "3,7".
     */
    override fun hideLoading() {
        val order = orderInteractor.order
        val paymentTitle = order.paymentMethod?.name ?: ""
        val tariffIds = order.tariffs?.map { it.classId }?.joinToString(",") ?: ""

        // Nothing is sent when both the tariff list and the payment method name are blank.
        if (tariffIds.isBlank() && paymentTitle.isBlank()) return

        analytics.onEvent(
            AnalyticsEvent2(
                "sInfoTariffType", mapOf(
                    "uid" to getOrderUidUseCase(),
                    "payment_method" to paymentTitle,
                    "tariff_type" to tariffIds
                )
            )
        )

    }

    override fun openTariffs() {
        analytics.onEvent(AnalyticsEvent2("bBlkRegionBigCall", mapOf("desc" to "0")))
    }

    override fun scrollToTop() {
        analytics.onEvent(AnalyticsEvent2("wBlkRegionBigBtn", mapOf("desc" to "0")))
    }

    override fun closeScreen() {
        // Lets showSuccess send its event again.
        warningShown = false
    }

    override fun setPreorderDate(date: Date?) {
        // A set date sends sTimePre; clearing it sends sTimeNo.
        if(date != null) {
            analytics.onEvent(AnalyticsEvent2("sTimePre", mapOf("uid" to getOrderUidUseCase())))
        } else {
            analytics.onEvent(AnalyticsEvent2("sTimeNo", mapOf("uid" to getOrderUidUseCase())))
        }
    }

    override fun showNoInternet() {
        // Uses the same event name as setPreorderDate(null).
        analytics.onEvent(AnalyticsEvent2("sTimeNo", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showProgress() {
        analytics.onEvent(AnalyticsEvent2("bWhenceMap", mapOf("uid" to getOrderUidUseCase())))

    }

    override fun hideKeyboard() {
        // Forgets typed text and the stored route, so the next updateRoute counts as changed
        // because routePoints is null.
        lastInputText = ""
        routePoints = null
        startPoint = null
        endPoint = null
    }

    override fun trackDialogShown() {
        analytics.onEvent(AnalyticsEvent2("wAutoSearchAddress"))
    }

    fun trackPayClick() {
        analytics.onEvent(AnalyticsEvent2("bPay", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun showEmptyRoute() {
        // Resets the flag that showOrderAndTariffs reads as "button".
        buttonPressed = false
    }

    override fun openPaymentScreen() {
        analytics.onEvent(AnalyticsEvent2("bTime", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    /**
     * Status "2" means the result is Result.Failure, "0" anything else (the calculation carries no
     * error code of its own). A null response sends nothing.
     */
    override fun showCalculateResponse(response: Result<CalculateResponse?>?) {
        // data stays null on failure, so "details" is "0" and price and currency are blank. For
        // example, a success whose price details are not empty gives status "0" and details "1".
        if(response != null) {
            val isFail = response is Result.Failure
            var data: CalculateResponse? = null
            if(!isFail) {
                data = (response as? Result.Success<CalculateResponse?>)?.data
            }

            var hasPrice = "0"
            if (isFail) hasPrice = "2"

            val hasDetails = if (data?.priceDetails?.isNotEmpty() == true) "1" else "0"
            analytics.onEvent(
                AnalyticsEvent2(
                    "cPriceCalculated", mapOf(
                        "uid" to getOrderUidUseCase(),
                        "status" to hasPrice,
                        "details" to hasDetails,
                        "price" to (data?.price ?: ""),
                        "currency_code" to (data?.currencyCode ?: "")
                    )
                )
            )
        }
    }

    override fun setDialogButtons(btnYes: Boolean, btnNo: Boolean) {
        // btnYes wins over btnNo; both false are reported as "outside".
        analytics.onEvent(AnalyticsEvent2("bAutoSearchAddress", mapOf("type" to if(btnYes) "yes" else if(btnNo) "no" else "outside")))
    }

    override fun showCalculateResult(calculateResponse: CalculateResponse?) {
        // Clears lastCount, so clickJointTripsButton without a count omits "count" until the next
        // showRouteCount.
        lastCount = null
        this.calculateResponse = calculateResponse
    }

    override fun showOrderCheckResult(orderCheckResult: PanelState?) {
        if(orderCheckResult != null) {
            // Each listed PanelState subtype maps to a fixed number that becomes the sOrderError
            // reason through showCancelReason. ResetState yields null and sends nothing; any other
            // subtype sends -1.
            when(orderCheckResult) {
                is PanelState.ContextTextItem -> 100
                is PanelState.CharSequenceText -> 101
                is PanelState.ContextTextSubtitle -> 102
                is PanelState.ContextTextTitle -> 103
                is PanelState.ContextTextAction -> 104
                is PanelState.IdleState -> 105
                is PanelState.IndexChanged -> 106
                is PanelState.Message -> 107
                is PanelState.ContextTextHint -> 108
                is PanelState.HintText -> 109
                is PanelState.OptionsList -> 110
                is PanelState.TextOnly -> 111
                is PanelState.ContextTextRow -> 112
                is PanelState.EmptyState -> 113
                is PanelState.TextAndIndex -> 114
                is PanelState.TypeCountryCurrency -> 115
                is PanelState.ResetState -> null
                else -> -1
            }?.let { showCancelReason(it) }
        }
    }

    override fun showOrderAndTariffs(order: OrderRequest?, tariffs: List<TariffCategory>?) {
        // Any throwable raised while building these events is swallowed, and buttonPressed is
        // still reset below.
        try {
            order?.let {
                // Holds the payment method name. It is sent as "p", which is blanked when
                // commentState is -1 or the name is null.
                val comment = order.paymentMethod?.name
                val optionsState = AnalyticsParams.getOrderOptionsState(order)
                val commentState = AnalyticsParams.getOrderCommentState(order)
                val tariffIds = AnalyticsParams.getOrderTariffIds(order)
                // A null order sends nothing. The uid here comes from the order's guid, not from
                // OrderIdSupplier.
                analytics.onEvent(
                    AnalyticsEvent2(
                        "bOrder", mapOf(
                            "uid" to (order.guid ?: ""),
                            "p" to if (commentState == -1 || comment == null) "" else comment,
                            "op" to if (optionsState == -1) "" else optionsState.toString(),
                            "com" to if (commentState == -1) "" else commentState.toString(),
                            "t" to if (tariffIds.isEmpty()) "" else tariffIds.joinToString(","),
                            "up" to if (AnalyticsParams.getOrderItemIds(order).contains(AnalyticsParams.analyticsVersion)) "1" else "",
                            "marks" to (order.routePoints.size - 1).toString(),
                            "reforgid" to (order.referralOrganizationId ?: ""),
                            "method" to if (buttonPressed) "button" else "auto",
                            order.id?.let { orderId -> "o_id" to orderId.toString() } ?: ("" to "")))
                )

                // Finds the DELIVERY category, then a tariff in it whose classId is among the
                // order's tariff ids; a match adds bDeliveryOrder.
                val deliveryTariffResult = tariffs?.find { it.code == "DELIVERY" }?.let {
                    it.tariffs?.find { tariffIds.contains(it.classId) }
                }

                if (deliveryTariffResult != null) {
                    analytics.onEvent(AnalyticsEvent2("bDeliveryOrder", mapOf("uid" to (order.guid ?: ""))))
                }

                // The same lookup in the DAILY_ESSENTIAL category. A tariff with code "Massage" is
                // checked before isCleaning, and neither sends nothing.
                val massageTariffResult = tariffs?.find { it.code == "DAILY_ESSENTIAL" }?.let {
                    it.tariffs?.find { tariffIds.contains(it.classId) }
                }

                if(massageTariffResult != null) {
                    when {
                        massageTariffResult.code == "Massage" -> analytics.onEvent(AnalyticsEvent2("bOrderMassage"))
                        massageTariffResult.isCleaning -> analytics.onEvent(AnalyticsEvent2("bOrderCleaning"))
                    }
                }
            }

        } catch (e: Throwable) {
            // errors while collecting analytics are ignored
        }
        // Runs after the try, so the flag is reset even when building the events failed.
        buttonPressed = false
    }

    override fun showSuccess() {
        // Sends only while warningShown is null or false, so repeated calls send one event until
        // closeScreen re-arms it.
        if (warningShown == null || warningShown == false) {
            warningShown = true
            analytics.onEvent(AnalyticsEvent2("sCalculationWarningButton", mapOf("uid" to getOrderUidUseCase())))
        }
    }

    override fun setSoundEnabled(value: Boolean) {
       // The value is stored as buttonPressed, which showOrderAndTariffs reads as "button" versus
       // "auto".
       buttonPressed = value
    }

    override fun showRouteLoading() {
        analytics.onEvent(AnalyticsEvent2("wTariffsBlock", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun showMessage(text: String) {
        // Fires only when the text goes from empty to exactly one character. For example, "" to
        // "a" fires and "a" to "ab" does not. Clearing back to "" and then typing "b" fires again.
        if(lastInputText.isEmpty() && text.length == 1) {
            analytics.onEvent(AnalyticsEvent2("cPointMain", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
        }
        lastInputText = text
    }

    override fun showRouteCount(count: Int) {
        // Saved so that clickJointTripsButton can reuse it; the city ids come from the stored
        // route, so they stay blank until updateRoute has run.
        lastCount = count
        analytics.onEvent(
            AnalyticsEvent2(
                "wGDriveBtn",
                mapOf(
                    "count" to lastCount.toString(),
                    routePoints?.getOrNull(0)?.cityID?.let { "cityFrom" to it.toString() } ?: ("" to ""),
                    routePoints?.getOrNull(1)?.cityID?.let { "cityTo" to it.toString() } ?: ("" to "")
                )
            )
        )
    }

    // The order uid, which the order screens hand to the price details panel as its "uid".
    override fun getScreenName(): String = getOrderUidUseCase()

    /**
     * The Boolean is sent as "true" or "false".
     */
    override fun setOrderBlockEnabled(enabled: Boolean) {
        analytics.onEvent(AnalyticsEvent2("sOrderBlock", mapOf("enabled" to enabled.toString(), "screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackTariff(tariff: Tariff?) {
        // A null tariff makes classId null, and null.toString() sends the text "null" as the id.
        analytics.onEvent(AnalyticsEvent2("sTariff", mapOf("id" to tariff?.classId.toString(), "screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackTariffsShown(count: Int) {
        analytics.onEvent(AnalyticsEvent2("wTariffs", mapOf("count" to count.toString(), "screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackNavigation() {
        analytics.onEvent(AnalyticsEvent2("bOrderNavigation", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackSwitchChanged(checked: Boolean) {
        analytics.onEvent(AnalyticsEvent2("sSwitch", mapOf("checked" to checked.toString(), "screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackReversePoints() {
        analytics.onEvent(AnalyticsEvent2("bReversePoints", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackSwapPoints() {
        analytics.onEvent(AnalyticsEvent2("bSwapPoints", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackClearPoint(points: List<RouteAddress?>, index: Int, screen: String) {
        // Unlike the other events, the screen here is the caller's argument rather than
        // screenName; count is the size of the list given.
        analytics.onEvent(AnalyticsEvent2("bClearPoint", mapOf("position" to index.toString(), "count" to points.size.toString(), "screen" to screen, "uid" to getOrderUidUseCase())))
    }

    override fun trackPointComment(comment: String) {
        // Only the fact of commenting is sent; the comment text is not included.
        analytics.onEvent(AnalyticsEvent2("cPointComment", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackPointSelected(index: Int) {
        // The index is sent as the position, as given.
        analytics.onEvent(AnalyticsEvent2("bPoint", mapOf("position" to index.toString(), "screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackOrderButtonClick() {
        analytics.onEvent(AnalyticsEvent2("bOrderButton", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackOrderDenied() {
        analytics.onEvent(AnalyticsEvent2("wOrderDenied", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackOrderOptionChecked() {
        analytics.onEvent(AnalyticsEvent2("sOrderOption", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun trackTariffsChanged() {
        analytics.onEvent(AnalyticsEvent2("sTariffs", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun setSelectedPosition(position: Int) {
        analytics.onEvent(AnalyticsEvent2("sPosition", mapOf("position" to position.toString(), "screen" to screenName, "uid" to getOrderUidUseCase())))
    }

    override fun onPanelStateChanged() {
        analytics.onEvent(AnalyticsEvent2("wPanelState", mapOf("screen" to screenName, "uid" to getOrderUidUseCase())))
    }
}
