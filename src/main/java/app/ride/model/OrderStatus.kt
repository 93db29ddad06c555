/*
 * Holds one ride order as the server sends it, filled by Gson from the key in each SerializedName,
 * and answers the questions the screens ask about it. Most boolean helpers match statusCode
 * against fixed codes. The time-based helpers multiply a server timestamp in seconds by 1000 and
 * compare it with serverClock.loginDataMillis, so serverClock must be set after parsing; until
 * then they all give their no-clock result. toRequestParams and toUpdateRequest turn the order
 * back into outgoing payloads. clone makes a copy to keep for later, and hasChangedSince compares
 * a fresh order with an older one to decide whether the shown status must be redrawn. equals and
 * hashCode are written by hand over the serialized fields and leave serverClock out.
 */
package app.ride.model

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import androidx.collection.ArrayMap
import app.linkitems.KeyValue
import app.location.RouteAddressDto
import model.PaymentMethod
import app.text.addQueryParameter
import app.applinks.AppUtils
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.OrderDetails
import com.priravik.priravik.struct.TripExternalOptions
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.struct.VisibilityType
import com.priravik.priravik.struct.query.PaymentInfo
import com.priravik.priravik.struct.query.RoutePoint
import com.priravik.priravik.utils.ParamsMap
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.StringExtension
import mapping2.toCoordinates
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and Gson can leave
 * these defaults in place for keys missing from the JSON. The OrderDetails members below are
 * mapped onto these fields, several of them under other names, so read each getter before relying
 * on an interface member.
 */
data class OrderStatus(
    @SerializedName("ID")
    var id: Long = 0,
    @SerializedName("UID")
    var uid: String? = null,
    @SerializedName("CityId")
    var baseId: Int = 0,
    @SerializedName("OrderUpdateDateTimeStamp")
    var orderUpdateDateTimeStamp: Long? = null,
    @SerializedName("DateCreateTimeStamp")
    var dateCreateTimeStamp: Long = 0,
    @SerializedName("AllowReview")
    var allowReview: Boolean = false,
    @SerializedName("AllowCancel")
    var allowCancel: Boolean = false,
    @SerializedName("AllowedOrderChanges")
    var allowedChangesResponse: AllowedChangesResponse? = null,
    @SerializedName("Arrive")
    var arrive: String? = null,
    @SerializedName("Closed")
    var isClosed: Boolean = false,
    @SerializedName("Date")
    var date: String? = null,
    @SerializedName("DateStart")
    var dateStart: String? = null,
    @SerializedName("Status")
    var status: String? = null,
    @SerializedName("StatusWithoutTariff")
    var statusWithoutTariff: String? = null,
    @SerializedName("StatusShort")
    var statusShort: String? = null,
    @SerializedName("TariffText")
    var tariffText: String? = null,
    @SerializedName("Payment")
    var payment: List<OrderPayment>? = null,
    @SerializedName("Route")
    private var routeString: String? = null,
    @SerializedName("RouteEx")
    var routeEx: ArrayList<RouteAddressDto?> = ArrayList(),
    @SerializedName("DriverAccept")
    var driverAccept: Int = 1,
    @SerializedName("CarInfoShort")
    var carInfoShort: String? = null,
    @SerializedName("CarInfoShortWithoutNumber")
    var carInfoShortWithoutNumber: String? = null,
    @SerializedName("Tariff")
    var tariff: String? = null,
    @SerializedName("TariffCategoryCode")
    var tariffCategoryCode: String? = null,
    @SerializedName("Tariffs")
    var tariffs: ArrayList<Int>? = null,
    @SerializedName("CurrencyCode")
    var currencyCode: String? = null,
    @SerializedName("Price")
    var price: Double = 0.0,
    @SerializedName("PriceString")
    var priceString: String? = null,
    @SerializedName("PriceStringEx")
    var priceStringEx: String? = null,
    @SerializedName("Rem")
    var rem: String? = null,
    @SerializedName("RemString")
    var remString: String? = null,
    @SerializedName("NegativeReview")
    var negativeReview: String? = null,
    @SerializedName("PositiveReview")
    var positiveReview: String? = null,
    @SerializedName("DateEx")
    var dateExString: String? = null,
    @SerializedName("Account")
    var account: Int? = null,
    @SerializedName("PaymentType")
    var paymentType: String? = null,
    @SerializedName("Services")
    var servicesString: String? = null,
    @SerializedName("ServicesEx")
    var services: List<Option>? = null,
    @SerializedName("ServicesText")
    var servicesText: String? = null,
    @SerializedName("WaitStatus")
    var waitStatus: String? = null,
    @SerializedName("TrackUrl")
    var trackUrl: String? = null,
    @SerializedName("NewMessages")
    var newMessages: Int? = null,
    @SerializedName("StatusCode")
    var statusCode: String? = null,
    @SerializedName("ExtendWaitTimeEx")
    var extendWaitTime: Long = 0,
    @SerializedName("IsArchived")
    var enableReceipt: Int = 0,
    @SerializedName("AddEndPointPrompt")
    var addEndPointPrompt: Boolean = false,
    @SerializedName("CarrierId")
    var carrierId: Int = -1,
    @SerializedName("DriverPhone")
    var driverPhone: String? = null,
    @SerializedName("Driver")
    var driver: String? = null,
    @SerializedName("Car")
    var car: String? = null,
    @SerializedName("CarColor")
    var carColor: String? = null,
    @SerializedName("CarNumber")
    var carNumber: String? = null,
    @SerializedName("ServicesDialogEx")
    var servicesDialogs: ArrayList<ServiceDialog>? = null,
    @SerializedName("Phone2")
    var otherPhone: String? = null,
    @SerializedName("PointEditingAlert")
    var pointEditingAlert: String? = null,
    @SerializedName("Pay2Driver")
    var pay2Driver: Pay2Driver? = null,
    @SerializedName("WaitingDeadline")
    var deadlineTimeStamp: Long = 0,
    @SerializedName("StatusIAmOut")
    var statusIAmOut: String? = null,
    @SerializedName("Plate")
    var plate: Plate? = null,
    @SerializedName("DriverPhoto")
    var driverPhoto: DriverPhoto? = null,
    @SerializedName("FeaturesTimestamps")
    var featuresTimestamps: FeaturesTimestamps? = null,
    @SerializedName("AuctionButton")
    var auctionButton: ServiceDialog? = null,
    @SerializedName("AuctionInProgress")
    var auctionInProgress: Boolean = false,
    @SerializedName("PurchasePriceText")
    var purchasePriceText: String? = null,
    @SerializedName("AdvancedDeliveryInfo")
    var deliveryInfo: DeliveryInfo? = null,
    @SerializedName("AdditionalInfoIAmOut")
    var additionalInfoIAmOut: String? = null,
    @SerializedName("PriceWasIncreased")
    var priceWasIncreased: Boolean? = null,
    @SerializedName("DriverEvp")
    var driverEvp: String? = null,
    @SerializedName("IsReturnRouteAvailable")
    var isReturnRouteAvailable: Boolean = false,
    @SerializedName("IsRepeatOrderAvailable")
    var isRepeatOrderAvailable: Boolean? = null,
    @SerializedName("ConfirmationCode")
    var confirmationCode: ConfirmationCode? = null,
    @SerializedName("HoldingInformation")
    var holdingInformation: String? = null,
    @SerializedName("OrderCancelAftereffect")
    var orderCancelAftereffect: String? = null,
    @SerializedName("SpeedSearchOfferActivationDelay")
    var speedSearchOfferActivationDelay: Long? = null,
    @SerializedName("RentAgreeUrl")
    var rentAgreeUrl: String? = null,
    @SerializedName("Time")
    var timeToArrival: Int? = null,
    @SerializedName("OrderDistance")
    var orderDistance: Float? = null,
    @SerializedName("Receipt")
    var fiscalReceipt: FiscalReceiptDto? = null,
    @SerializedName("ChainOrder")
    var chainOrder: Boolean? = null,
    @SerializedName("AllowEditOrder")
    var allowEditOrder: Boolean? = true,
    @SerializedName("LocalOverrideStatusResourceId")
    var localOverrideStatusResourceId: Int? = null,
) : TypedTripItem(TripType.COMMON_TRIP), Cloneable, OrderDetails {

    // True when account is null or 0, since accountOrZero folds null into 0.
    override val isAvailable: Boolean
        get() = accountOrZero == 0

    override val options: List<Option>?
        get() = services

    override val subtitle: String?
        get() = otherPhone

    // A non-blank dateExString counts as required; the same field becomes the "date" entry in
    // toRequestParams.
    override val isRequired: Boolean
        get() = !dateExString.isNullOrBlank()

    override val tariffIds: List<Int>?
        get() = tariffs

    override val startTime: Long
        get() = dateCreateTimeStamp

    override val endTime: Long
        get() = id

    override val distance: Long
        get() = deadlineTimeStamp

    override val isActive: Boolean
        get() = isClosed

    // Returns statusCode, the same field that setComment2 writes and that isCancelable and the
    // status helpers below read.
    override val description: String?
        get() = statusCode

    // The trip's status code is set under this name (the confirm-driver screen marks a trip as
    // waiting for the client).
    override fun setComment2(value: String?) {
        statusCode = value
    }

    // Only these four codes give true; a null statusCode or any other code gives false. The server
    // flag allowCancel is not consulted here.
    override val isCancelable: Boolean
        get() = when (statusCode) {
            "DRIVER_WAIT", "DRIVER_WAIT_ARE", "COURIER_ORIGIN", "COURIER_DEST" -> true
            else -> false
        }

    // Attached after parsing. Kotlin places @Transient on the backing field, which Gson skips by
    // default, so it is never read from or written to JSON. Because it is declared in the body and
    // not in the constructor, the generated copy() does not carry it, but clone copies it by hand.
    // When it is null, every time check below uses 0 as the server time.
    @Transient
    var serverClock: TripExternalOptions? = null

    // Passes no payment method, so the resulting map never carries a paymentInfo entry.
    override fun createView(context: Context): ExtrasHolder =
        this.toRequestParams(null)

    // Null when routeEx is empty or when its first point is null.
    override val title: String?
        get() = routeEx.firstOrNull()?.addressType

    // An alias for rem, so setting comment changes what toRequestParams sends as "comment" and
    // what equals compares.
    override var comment: String?
        get() = rem
        set(value) {
            rem = value
        }

    override val route: List<RouteAddressDto?>
        get() = routeEx

    val accountOrZero: Int
        get() = account ?: 0

    fun updateOtherPhone(phone: String?) {
        otherPhone = phone
    }

    // Builds the outgoing order payload, adding only the keys whose values pass the checks below,
    // and wraps the map in ParamsMap.
    fun toRequestParams(paymentMethod: PaymentMethod?): ExtrasHolder {
        // Optional values are added only when present, so absent data is left out rather than sent
        // as null; tariffTypes is the exception.
        val map: MutableMap<String, Any?> = ArrayMap()
        // Both 0 and -1 mean that no server id exists. For example, a new order with id 0 sends no
        // "id" key, and id 42 sends 42.
        if (id != 0L && id != -1L) {
            map["id"] = id
        }
        // A null or blank date is left out entirely rather than sent empty.
        if (!dateExString.isNullOrBlank()) {
            map["date"] = dateExString
        }
        // The first point is kept even when it is null, and later null points are dropped. For
        // example, [null, A, null, B] becomes [null, A, B], so RoutePoint.fromRouteAddress may be
        // given null for the first slot only.
        map["route"] = routeEx.filterIndexed { index, p -> index == 0 || p != null }
            .map { RoutePoint.fromRouteAddress(it) }
        // Blank comments are not sent.
        if (!rem.isNullOrBlank()) {
            map["comment"] = rem
        }
        // Payment details are added only when a method is passed; createView passes null, so its
        // map has no paymentInfo.
        if (paymentMethod != null) {
            map["paymentInfo"] = PaymentInfo().apply {
                accountId = paymentMethod.id
                type = paymentMethod.type
                // Only the first card whose status is "ACTIVE" is bound. If none is active,
                // bindingId is left unset.
                paymentMethod.bankCards.firstOrNull { it.cardStatus == "ACTIVE" }?.let { bindingId = it.bindingId }
                // token is set only when serverClock carries paymentData.
                serverClock?.paymentData?.let { token = it }
            }
        }
        // Written unconditionally, so the key is present with a null value when tariffs is null.
        map["tariffTypes"] = tariffs
        // The default -1 and 0 both mean that no carrier is chosen. Any other id is sent as text;
        // for example, 5 becomes "5".
        if (carrierId != -1 && carrierId != 0) {
            map["carrier"] = carrierId.toString()
        }
        // Calls getVisibleServices with its default, so every service is considered and not only
        // the visible ones. Options with a null or blank value are skipped, and each remaining
        // option becomes a KeyValue of its id as text and its value. When services is null, the
        // "options" key is omitted.
        getVisibleServices()?.let { allServices ->
            map["options"] = allServices
                .filter { !it.value.isNullOrBlank() }
                .map { KeyValue(it.id.toString(), it.value).toCoordinates() }
        }
        // The alternate phone is sent as "anotherPhone" only when it is non-blank.
        if (!otherPhone.isNullOrBlank()) {
            map["anotherPhone"] = otherPhone
        }
        deliveryInfo?.let { map["deliveryInfo"] = it }
        return ParamsMap(map)
    }

    // With onlyVisible false, the stored list is returned as is, including null. With true, an
    // option is kept only if resolveVisibility on this order yields VISIBLE, so the result depends
    // on the order's current fields.
    fun getVisibleServices(onlyVisible: Boolean = false): List<Option>? {
        if (onlyVisible) {
            return services?.filter { it.resolveVisibility(this@OrderStatus) == VisibilityType.VISIBLE }
        }
        return services
    }

    // force replaces services outright, even with null; otherwise RideTextHelper.mergeOptions
    // combines the current list with the new one.
    fun updateServices(newServices: List<Option>?, force: Boolean = false) {
        if (force) {
            services = newServices
        } else {
            services = RideTextHelper.mergeOptions(services, newServices, true)
        }
    }

    // Builds the main status line from status, the milliseconds left until deadlineTimeStamp and
    // the driver-set minute limit, unless a local string resource overrides it.
    fun getStatusText(context: Context? = null, overrideStatus: Boolean = true): String {
        val serverTimestamp = serverClock?.loginDataMillis ?: 0L
        // A null status reaches the helper as an empty string.
        val status = status ?: ""
        // deadlineTimeStamp is in seconds and loginDataMillis in milliseconds. For example, 1000 s
        // and 400000 ms give 1000*1000-400000 = 600000 ms left. Without a server clock, 0 is
        // passed instead.
        val deadline = if (serverTimestamp != 0L) deadlineTimeStamp * 1000 - serverTimestamp else 0L
        // The minute limit comes from serverClock and is 0 when there is no clock.
        val minutesLimit = serverClock?.minutesLimitForDriverSet ?: 0
        val base = RideTextHelper.getDriverArrivalStatus(status, deadline, minutesLimit)
        val resId = localOverrideStatusResourceId
        // When overrideStatus is true and a resource id is set, that string replaces the server
        // text in bold, with tariffText added on a new HTML line when it is non-blank. Any
        // exception thrown while building it, such as a missing resource, falls back to the
        // helper's text.
        if (overrideStatus && resId != null) {
            return runCatching {
                val initialText = context?.getString(resId)
                val statusText =
                    StringBuilder("<b>${initialText}</b>")
                if (!tariffText.isNullOrBlank())
                    statusText.append("<br>$tariffText")

                return@runCatching statusText.toString()
            }.getOrElse {
                base
            }
        }
        return base
    }

    // Uses the same deadline and limit arithmetic as getStatusText, but over statusShort and with
    // no local override.
    fun getStatusShortText(): String {
        val serverTimestamp = serverClock?.loginDataMillis ?: 0L
        val status = statusShort ?: ""
        val deadline = if (serverTimestamp != 0L) deadlineTimeStamp * 1000 - serverTimestamp else 0L
        val minutesLimit = serverClock?.minutesLimitForDriverSet ?: 0
        return RideTextHelper.getDriverArrivalStatus(status, deadline, minutesLimit)
    }

    // Milliseconds from server time to the deadline. The value is negative once the deadline has
    // passed, and 0 when serverClock is missing or its time is 0.
    fun getRemainingTime(): Long {
        val serverTimestamp = serverClock?.loginDataMillis ?: 0L
        return if (serverTimestamp != 0L) deadlineTimeStamp * 1000 - serverTimestamp else 0L
    }

    // Only while isDriverSet holds does it pass the remaining milliseconds and the minute limit to
    // RideTextHelper.minutesOverThreshold; every other status gives 0.
    fun getWaitTimeRemaining(): Int {
        val isDriverSet = isDriverSet()
        if (isDriverSet) {
            val serverTimestamp = serverClock?.loginDataMillis ?: 0L
            val deadline = if (serverTimestamp != 0L) deadlineTimeStamp * 1000 - serverTimestamp else 0L
            val minutesLimit = serverClock?.minutesLimitForDriverSet ?: 0
            return RideTextHelper.minutesOverThreshold(deadline, minutesLimit)
        }
        return 0
    }

    fun hasTimeAndDistance(): Boolean = timeToArrival != null && orderDistance != null

    // If both a bitmap and plate are present, the plate image is inserted by
    // RideTextHelper.withPlateImage and returned at once. Otherwise #plate# is replaced by
    // carNumber, or removed when carNumber is null, and the text is parsed as HTML.
    fun buildStatusSpannable(context: Context, bitmap: Bitmap?): SpannableString {
        val statusText = getStatusText(context)
        bitmap?.let { bmp ->
            this.plate?.let { bnr ->
                return SpannableString.valueOf(
                    RideTextHelper.withPlateImage(context, statusText, bmp, bnr)
                )
            }
        }
        val replacedStatusText = statusText.replace("#plate#", carNumber ?: "")
        return SpannableString.valueOf(StringExtension.fromHtml(replacedStatusText))
    }

    // Works on statusIAmOut, not status. A bitmap alone selects the image path, whatever plate
    // holds. Without a bitmap, a non-blank statusIAmOut has #plate# replaced and is parsed as
    // HTML. A blank or null statusIAmOut, or a null HTML result, gives "?".
    fun getStatusSpanned(context: Context, bitmap: Bitmap?): CharSequence {
        val bmp = bitmap
        return when {
            bmp != null -> RideTextHelper.withPlateImage(context, statusIAmOut, bmp, plate)
            statusIAmOut.isNullOrBlank().not() -> {
                val replacedStatus = statusIAmOut!!.replace("#plate#", carNumber ?: "")
                StringExtension.fromHtml(replacedStatus) ?: "?"
            }
            else -> return "?"
        }
    }

    // Adds theme=dark or theme=light to trackUrl through the addQueryParameter extension, which
    // also receives a null trackUrl.
    fun getTrackUrlForTheme(isDarkTheme: Boolean): String? {
        val themeValue = if (isDarkTheme) "dark" else "light"
        return trackUrl.addQueryParameter("theme", themeValue)
    }

    // Requires isClosed, so an order that is still open never counts as cancelled here, even with
    // the code CLOSED_CANCEL.
    fun isClosedCancelled(): Boolean = isClosed && statusCode == "CLOSED_CANCEL"

    // True for every closed order except one whose code is CLOSED_CANCEL; an open order gives
    // false.
    fun isClosedAndNotCancelled(): Boolean = isClosed && !isClosedCancelled()

    // A null or non-positive delay gives false. Otherwise the delay is read as a seconds
    // timestamp: 1000 becomes 1000000 ms, and the offer is active once loginDataMillis exceeds
    // that. With no server clock, serverLocal is 0, so the result stays false.
    fun isSpeedSearchOfferActive(): Boolean {
        val speedSearchOfferActivation = speedSearchOfferActivationDelay ?: return false
        if (speedSearchOfferActivation <= 0) {
            return false
        }
        val serverLocal = serverClock?.loginDataMillis ?: 0
        return speedSearchOfferActivation * 1000 < serverLocal
    }

    // Applies the same rule to extendWaitTime: 0 or less means no extension, and it counts as
    // expired only after the server time passes extendWaitTime*1000 ms.
    fun isExtendWaitTimeExpired(): Boolean {
        if (extendWaitTime <= 0) return false
        val serverLocal = serverClock?.loginDataMillis ?: 0
        return extendWaitTime * 1000 < serverLocal
    }

    // True only while the server time is known (above 0) and still before
    // allowCallToDriverUntilDate times 1000. A missing or zero date gives false. For example, a
    // date of 500 gives true at 400000 ms and false at 600000 ms.
    fun isFeatureTimestampFirst(): Boolean {
        val featTs = featuresTimestamps ?: return false
        val serverLocal = serverClock?.loginDataMillis ?: 0
        return (featTs.allowCallToDriverUntilDate ?: 0) > 0 &&
                serverLocal > 0 &&
                serverLocal < (featTs.allowCallToDriverUntilDate ?: 0) * 1000
    }

    // Same window check as isFeatureTimestampFirst, against allowChatWithDriverUntilDate.
    fun isFeatureTimestampSecond(): Boolean {
        val featTs = featuresTimestamps ?: return false
        val serverLocal = serverClock?.loginDataMillis ?: 0
        return (featTs.allowChatWithDriverUntilDate ?: 0) > 0 &&
                serverLocal > 0 &&
                serverLocal < (featTs.allowChatWithDriverUntilDate ?: 0) * 1000
    }

    // Same window check as isFeatureTimestampFirst, against allowSosUntilDate.
    fun isFeatureTimestampThird(): Boolean {
        val featTs = featuresTimestamps ?: return false
        val serverLocal = serverClock?.loginDataMillis ?: 0
        return (featTs.allowSosUntilDate ?: 0) > 0 &&
                serverLocal > 0 &&
                serverLocal < (featTs.allowSosUntilDate ?: 0) * 1000
    }

    fun isWaitingClient(): Boolean = when (statusCode) {
        "WAIT_CLIENT", "WAIT_CLIENT_A", "WAIT_CLIENT_RE" -> true
        else -> false
    }

    fun isInProgress(): Boolean = when(statusCode) {
        "DOING", "DELIVERY", "DELIVERY_ATTEMP" , "PICKUP_PACKAGE" -> true
        else -> false
    }

    fun isDriverSetPre(): Boolean = statusCode == "DRIVER_SET_PRE" || statusCode == "COURIER_SET_PRE"

    // Includes both _PRE codes, so every order for which isDriverSetPre is true also passes this
    // check.
    fun isDriverSet(): Boolean = when (statusCode) {
        "DRIVER_SET", "DRIVER_SET_PRE", "COURIER_SET", "COURIER_SET_PRE" -> true
        else -> false
    }

    // An index out of range, a null point or a null or blank comment all count as empty.
    fun isRouteStopEmpty(index: Int): Boolean = routeEx.getOrNull(index)?.comment.isNullOrBlank()

    fun isCourierMoving(): Boolean = when(statusCode) {
        "COURIER_ORIGIN", "COURIER_DEST", "PICKUP_PACKAGE", "DELIVERY_ATTEMP" -> true
        else -> false
    }

    fun isEntered(): Boolean {
        return statusCode == "ENTERED"
    }

    fun isEnteredStatus(): Boolean {
        return isEntered()
    }

    fun isRepeatOrderEnabled(): Boolean {
        return isRepeatOrderAvailable == true
    }

    // Requires isReturnRouteAvailable as well as at least two entries in routeEx; null entries are
    // counted.
    fun hasMultipleRoutePoints(): Boolean {
        return isReturnRouteAvailable && routeEx.size > 1
    }

    // Adds MIS_DO_WAITING to the three client-waiting codes.
    fun isMisDoWaiting(): Boolean {
        return isWaitingClient() || "MIS_DO_WAITING" == statusCode
    }

    // Returns true at the first check that fires, in the order written. A missing old trip always
    // counts as changed. The waiting, expired-extension, active speed-offer and
    // minutes-placeholder cases return true without looking at oldTrip, because their text depends
    // on the clock and not only on stored fields. Otherwise only the status texts and the three
    // feature-window flags are compared, so changes to any other field give false.
    fun hasChangedSince(oldTrip: OrderStatus?): Boolean {
        if (oldTrip == null) {
            return true
        }
        if (this.isMisDoWaiting()) {
            return true
        }
        if (this.isExtendWaitTimeExpired()) {
            return true
        }
        if (this.isSpeedSearchOfferActive()) {
            return true
        }
        val status = this.status
        // A status that contains the minutes placeholder counts as changed on every call, whatever
        // oldTrip holds.
        if (status != null && status.contains("#minutes_to_driver_in_place#")) {
            return true
        }
        // Each side uses its own serverClock and the default arguments of getStatusText, so orders
        // with identical fields can still differ here when their clocks differ.
        if (this.getStatusText() != oldTrip.getStatusText()) {
            return true
        }
        if (this.isFeatureTimestampFirst() != oldTrip.isFeatureTimestampFirst()) {
            return true
        }
        if (this.isFeatureTimestampSecond() != oldTrip.isFeatureTimestampSecond()) {
            return true
        }
        if (this.isFeatureTimestampThird() != oldTrip.isFeatureTimestampThird()) {
            return true
        }

        return false
    }

    // Builds an edit template. deliveryInfo and each route point are new copies made with copy(),
    // so editing the template leaves this order's objects alone, while tariffs and the services
    // passed to mergeServices are handed over as they are. setServicesString runs before
    // mergeServices, and buildName is called only after every other field is set.
    fun toUpdateRequest(): Template =
        Template().also { template ->
            template.deliveryInfo = deliveryInfo?.copy()
            template.setAccount(account)
            template.paymentType = paymentType
            template.route = ArrayList(routeEx.map { it?.copy() })
            template.tariffs = tariffs
            template.setServicesString(servicesString)
            template.mergeServices(services)
            template.rem = rem
            template.buildName()
        }

    // Creates a new OrderStatus and copies every field by hand. Payments, service options, service
    // dialogs and pay2Driver are cloned, and route points and deliveryInfo are copied with copy().
    // Other objects and lists, such as tariffs, plate and featuresTimestamps, are shared with the
    // source. serverClock is carried over too, so time checks on the clone use the same clock.
    public override fun clone(): OrderStatus {
        val trip = OrderStatus()
        trip.id = id
        trip.uid = uid
        trip.baseId = baseId
        trip.orderUpdateDateTimeStamp = orderUpdateDateTimeStamp
        trip.dateCreateTimeStamp = dateCreateTimeStamp
        trip.allowReview = allowReview
        trip.allowCancel = allowCancel
        trip.allowedChangesResponse = allowedChangesResponse
        trip.arrive = arrive
        trip.isClosed = isClosed
        trip.date = date
        trip.dateStart = dateStart
        trip.status = status
        trip.statusShort = statusShort
        trip.statusWithoutTariff = statusWithoutTariff
        trip.tariffText = tariffText
        // When payment is null, the clone keeps the constructor default, which is also null.
        payment?.let { payments ->
            val copiedPayments = ArrayList<OrderPayment>()
            for (item in payments) {
                copiedPayments.add(item.clone())
            }
            trip.payment = copiedPayments
        }
        trip.routeString = routeString
        // A new list is built, so adding or removing points on the clone leaves the source list
        // unchanged; null points stay null.
        trip.routeEx = ArrayList()
        for (point in routeEx) {
            trip.routeEx.add(point?.copy())
        }
        trip.driverAccept = driverAccept
        trip.carInfoShort = carInfoShort
        trip.carInfoShortWithoutNumber = carInfoShortWithoutNumber
        trip.tariff = tariff
        trip.tariffCategoryCode = tariffCategoryCode
        trip.tariffs = tariffs
        trip.currencyCode = currencyCode
        trip.price = price
        trip.priceString = priceString
        trip.priceStringEx = priceStringEx
        trip.rem = rem
        trip.remString = remString
        trip.negativeReview = negativeReview
        trip.positiveReview = positiveReview
        trip.account = account
        trip.paymentType = paymentType
        trip.dateExString = dateExString
        trip.servicesString = servicesString
        // The cloned options are collected into a new mutable list, so replacing entries on the
        // clone does not touch the source list.
        services?.let { list ->
            trip.services = list.map { it.clone() }.toMutableList()
        }
        trip.servicesText = servicesText
        trip.waitStatus = waitStatus
        trip.trackUrl = trackUrl
        trip.newMessages = newMessages
        trip.statusCode = statusCode
        trip.extendWaitTime = extendWaitTime
        trip.enableReceipt = enableReceipt
        trip.addEndPointPrompt = addEndPointPrompt
        trip.carrierId = carrierId
        trip.driverPhone = driverPhone
        trip.driver = driver
        trip.car = car
        trip.carColor = carColor
        trip.carNumber = carNumber
        servicesDialogs?.let { dialogs ->
            val copiedDialogs = ArrayList<ServiceDialog>()
            for (dialog in dialogs) {
                copiedDialogs.add(dialog.clone())
            }
            trip.servicesDialogs = copiedDialogs
        }
        trip.otherPhone = otherPhone
        trip.pointEditingAlert = pointEditingAlert
        pay2Driver?.let { trip.pay2Driver = it.clone() }
        trip.deadlineTimeStamp = deadlineTimeStamp
        trip.statusIAmOut = statusIAmOut
        trip.plate = plate
        trip.driverPhoto = driverPhoto
        trip.featuresTimestamps = featuresTimestamps
        trip.auctionButton = auctionButton
        trip.auctionInProgress = auctionInProgress
        trip.purchasePriceText = purchasePriceText
        trip.deliveryInfo = deliveryInfo?.copy()
        trip.additionalInfoIAmOut = additionalInfoIAmOut
        trip.priceWasIncreased = priceWasIncreased
        trip.driverEvp = driverEvp
        trip.isReturnRouteAvailable = isReturnRouteAvailable
        trip.isRepeatOrderAvailable = isRepeatOrderAvailable
        trip.confirmationCode = confirmationCode
        trip.holdingInformation = holdingInformation
        trip.orderCancelAftereffect = orderCancelAftereffect
        trip.speedSearchOfferActivationDelay = speedSearchOfferActivationDelay
        trip.localOverrideStatusResourceId = localOverrideStatusResourceId
        trip.rentAgreeUrl = rentAgreeUrl
        trip.timeToArrival = timeToArrival
        trip.orderDistance = orderDistance
        trip.chainOrder = chainOrder
        trip.fiscalReceipt = fiscalReceipt
        trip.allowEditOrder = allowEditOrder
        trip.serverClock = serverClock
        return trip
    }

    // Compares field by field, leaving serverClock out, so orders that differ only in their clock
    // are equal.
    override fun equals(other: Any?): Boolean {
        // check what is it the same instance
        if (this === other) return true
        // null check
        if (other == null || javaClass != other.javaClass) return false
        other as OrderStatus
        // field comparison
        if (id != other.id)
            return false
        if (uid != other.uid)
            return false
        if (baseId != other.baseId)
            return false
        if (orderUpdateDateTimeStamp != other.orderUpdateDateTimeStamp)
            return false
        if (dateCreateTimeStamp != other.dateCreateTimeStamp)
            return false
        if (allowReview != other.allowReview)
            return false
        if (allowCancel != other.allowCancel)
            return false
        if (isClosed != other.isClosed)
            return false
        if (driverAccept != other.driverAccept)
            return false
        // Lists are compared through AppUtils.sameElements rather than with ==.
        if (!AppUtils.sameElements(tariffs, other.tariffs))
            return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, unlike == on two
        // doubles.
        if (price.compareTo(other.price) != 0)
            return false
        if (extendWaitTime != other.extendWaitTime)
            return false
        if (enableReceipt != other.enableReceipt)
            return false
        if (addEndPointPrompt != other.addEndPointPrompt)
            return false
        if (carrierId != other.carrierId)
            return false
        if (deadlineTimeStamp != other.deadlineTimeStamp)
            return false
        if (allowedChangesResponse != other.allowedChangesResponse)
            return false
        if (arrive != other.arrive)
            return false
        if (date != other.date)
            return false
        if (dateStart != other.dateStart)
            return false
        if (status != other.status)
            return false
        if (statusShort != other.statusShort)
            return false
        if (statusWithoutTariff != other.statusWithoutTariff)
            return false
        if (tariffText != other.tariffText)
            return false
        if (currencyCode != other.currencyCode)
            return false
        if (!AppUtils.sameElements(payment, other.payment))
            return false
        if (routeString != other.routeString)
            return false
        if (!AppUtils.sameElements(routeEx, other.routeEx))
            return false
        if (carInfoShort != other.carInfoShort)
            return false
        if (carInfoShortWithoutNumber != other.carInfoShortWithoutNumber)
            return false
        if (tariff != other.tariff)
            return false
        if (tariffCategoryCode != other.tariffCategoryCode)
            return false
        if (priceString != other.priceString)
            return false
        if (priceStringEx != other.priceStringEx)
            return false
        if (rem != other.rem)
            return false
        if (remString != other.remString)
            return false
        if (negativeReview != other.negativeReview)
            return false
        if (positiveReview != other.positiveReview)
            return false
        if (dateExString != other.dateExString)
            return false
        if (account != other.account)
            return false
        if (paymentType != other.paymentType)
            return false
        if (servicesString != other.servicesString)
            return false
        if (!AppUtils.sameElements(services, other.services))
            return false
        if (servicesText != other.servicesText)
            return false
        if (waitStatus != other.waitStatus)
            return false
        if (trackUrl != other.trackUrl)
            return false
        if (newMessages != other.newMessages)
            return false
        if (statusCode != other.statusCode)
            return false
        if (driverPhone != other.driverPhone)
            return false
        if (driver != other.driver)
            return false
        if (car != other.car)
            return false
        if (carColor != other.carColor)
            return false
        if (carNumber != other.carNumber)
            return false
        if (servicesDialogs != other.servicesDialogs)
            return false
        if (otherPhone != other.otherPhone)
            return false
        if (pointEditingAlert != other.pointEditingAlert)
            return false
        if (pay2Driver != other.pay2Driver)
            return false
        if (statusIAmOut != other.statusIAmOut)
            return false
        if (plate != other.plate)
            return false
        if (driverPhoto != other.driverPhoto)
            return false
        if (featuresTimestamps != other.featuresTimestamps)
            return false
        if (auctionButton != other.auctionButton)
            return false
        if (auctionInProgress != other.auctionInProgress)
            return false
        if (!purchasePriceText.isNullOrBlank() || !other.purchasePriceText.isNullOrBlank()) {
            if (purchasePriceText != other.purchasePriceText)
                return false
        }
        if (deliveryInfo != other.deliveryInfo)
            return false
        if (additionalInfoIAmOut != other.additionalInfoIAmOut)
            return false
        if (priceWasIncreased != other.priceWasIncreased)
            return false
        if (driverEvp != other.driverEvp)
            return false
        if (isReturnRouteAvailable != other.isReturnRouteAvailable)
            return false
        if (isRepeatOrderAvailable != other.isRepeatOrderAvailable)
            return false
        if (confirmationCode != other.confirmationCode)
            return false
        if (orderCancelAftereffect != other.orderCancelAftereffect)
            return false
        if (speedSearchOfferActivationDelay != other.speedSearchOfferActivationDelay)
            return false
        if (localOverrideStatusResourceId != other.localOverrideStatusResourceId)
            return false
        if (rentAgreeUrl != other.rentAgreeUrl)
            return false
        if (timeToArrival != other.timeToArrival)
            return false
        if (orderDistance != other.orderDistance)
            return false
        if (chainOrder != other.chainOrder)
            return false
        if (fiscalReceipt != other.fiscalReceipt)
            return false
        if (allowEditOrder != other.allowEditOrder)
            return false
        if (holdingInformation != other.holdingInformation)
            return false

        return true
    }

    // Folds the fields in order with the multiplier 31; null fields add 0 and booleans add 1 or 0.
    // serverClock is left out, as in equals, and any field added to equals must also be added here
    // so that equal orders keep equal hashes.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + baseId
        result = 31 * result + (orderUpdateDateTimeStamp?.hashCode() ?: 0)
        result = 31 * result + dateCreateTimeStamp.hashCode()
        result = 31 * result + (if (allowReview) 1 else 0)
        result = 31 * result + (if (allowCancel) 1 else 0)
        result = 31 * result + (allowedChangesResponse?.hashCode() ?: 0)
        result = 31 * result + (arrive?.hashCode() ?: 0)
        result = 31 * result + (if (isClosed) 1 else 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (dateStart?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (statusShort?.hashCode() ?: 0)
        result = 31 * result + (statusWithoutTariff?.hashCode() ?: 0)
        result = 31 * result + (tariffText?.hashCode() ?: 0)
        result = 31 * result + (payment?.hashCode() ?: 0)
        result = 31 * result + (routeString?.hashCode() ?: 0)
        result = 31 * result + routeEx.hashCode()
        result = 31 * result + driverAccept
        result = 31 * result + (carInfoShort?.hashCode() ?: 0)
        result = 31 * result + (carInfoShortWithoutNumber?.hashCode() ?: 0)
        result = 31 * result + (tariff?.hashCode() ?: 0)
        result = 31 * result + (tariffCategoryCode?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        // Double.hashCode works on the bits of the value, which matches the compareTo test for
        // price in equals.
        result = 31 * result + price.hashCode()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + (priceStringEx?.hashCode() ?: 0)
        result = 31 * result + (rem?.hashCode() ?: 0)
        result = 31 * result + (remString?.hashCode() ?: 0)
        result = 31 * result + (negativeReview?.hashCode() ?: 0)
        result = 31 * result + (positiveReview?.hashCode() ?: 0)
        result = 31 * result + (dateExString?.hashCode() ?: 0)
        result = 31 * result + (account?.hashCode() ?: 0)
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (servicesString?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (servicesText?.hashCode() ?: 0)
        result = 31 * result + (waitStatus?.hashCode() ?: 0)
        result = 31 * result + (trackUrl?.hashCode() ?: 0)
        result = 31 * result + (newMessages?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + extendWaitTime.hashCode()
        result = 31 * result + enableReceipt
        result = 31 * result + (if (addEndPointPrompt) 1 else 0)
        result = 31 * result + carrierId
        result = 31 * result + (driverPhone?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + (car?.hashCode() ?: 0)
        result = 31 * result + (carColor?.hashCode() ?: 0)
        result = 31 * result + (carNumber?.hashCode() ?: 0)
        result = 31 * result + (servicesDialogs?.hashCode() ?: 0)
        result = 31 * result + (otherPhone?.hashCode() ?: 0)
        result = 31 * result + (pointEditingAlert?.hashCode() ?: 0)
        result = 31 * result + (pay2Driver?.hashCode() ?: 0)
        result = 31 * result + deadlineTimeStamp.hashCode()
        result = 31 * result + (statusIAmOut?.hashCode() ?: 0)
        result = 31 * result + (plate?.hashCode() ?: 0)
        result = 31 * result + (driverPhoto?.hashCode() ?: 0)
        result = 31 * result + (featuresTimestamps?.hashCode() ?: 0)
        result = 31 * result + (auctionButton?.hashCode() ?: 0)
        result = 31 * result + (if (auctionInProgress) 1 else 0)
        result = 31 * result + (purchasePriceText?.hashCode() ?: 0)
        result = 31 * result + (deliveryInfo?.hashCode() ?: 0)
        result = 31 * result + (additionalInfoIAmOut?.hashCode() ?: 0)
        result = 31 * result + (priceWasIncreased?.hashCode() ?: 0)
        result = 31 * result + (driverEvp?.hashCode() ?: 0)
        result = 31 * result + isReturnRouteAvailable.hashCode()
        result = 31 * result + (isRepeatOrderAvailable?.hashCode() ?: 0)
        result = 31 * result + (confirmationCode?.hashCode() ?: 0)
        result = 31 * result + (holdingInformation?.hashCode() ?: 0)
        result = 31 * result + (orderCancelAftereffect?.hashCode() ?: 0)
        result = 31 * result + (speedSearchOfferActivationDelay?.hashCode() ?: 0)
        result = 31 * result + (localOverrideStatusResourceId?.hashCode() ?: 0)
        result = 31 * result + (rentAgreeUrl?.hashCode() ?: 0)
        result = 31 * result + (timeToArrival?.hashCode() ?: 0)
        result = 31 * result + (orderDistance?.hashCode() ?: 0)
        result = 31 * result + (chainOrder?.hashCode() ?: 0)
        result = 31 * result + (fiscalReceipt?.hashCode() ?: 0)
        result = 31 * result + (allowEditOrder?.hashCode() ?: 0)
        return result
    }

    companion object
}
