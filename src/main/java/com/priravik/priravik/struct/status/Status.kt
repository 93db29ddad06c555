/*
 * Holds one order's status as the server sends it in JSON, with keys mapped through Gson's
 * SerializedName, and turns it into display text, request parameters, templates and change checks.
 * Time-based logic reads a clock value from the transient ExternalOptions, which is set separately
 * from parsing. Without it every reading falls back to 0, so the driver deadline becomes 0 and the
 * feature windows and extend-wait expiry read as false. toRequestMap and toTemplate copy selected
 * fields out for new requests. equals, hashCode, clone and hasChangesSince compare one received
 * status with another, and the Parcelable read and write methods share one fixed field order.
 */
package com.priravik.priravik.struct.status

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.VisibleType
import com.priravik.priravik.struct.query.PaymentInfo
import com.priravik.priravik.struct.query.RoutePoint
import ja.CollectionUtils
import ja.MapBackedParams
import ru.priravik.tools.StringExtension
import y9.OrderInfo
import y9.RequestParams
import y9.StatusFormatter

/**
 * Every constructor parameter has a default, so a Status can be built empty, as clone does, and
 * then filled field by field. Some JSON keys differ from the property names: "IsArchived" fills
 * enableReceipt, "Phone2" fills otherPhone, "WaitingDeadline" fills deadlineTimeStamp, and
 * "ServicesEx" fills services while "Services" fills servicesString. routeEx defaults to an empty
 * list and may hold null points. carrierId defaults to -1, which toRequestMap treats as no
 * carrier.
 */
class Status(
        @field:SerializedName("ID") var orderId: Long = 0L,
        @field:SerializedName("CityId") var cityId: Int = 0,
        @field:SerializedName("DateCreateTimeStamp") var createTimeStamp: Long = 0,
        @field:SerializedName("AllowReview") var allowReview: Boolean = false,
        @field:SerializedName("AllowCancel") var allowCancel: Boolean = false,
        @field:SerializedName("AllowedOrderChanges") var allowedChanges: AllowedChangesResponse? = null,

        @field:SerializedName("Arrive") var arrive: String? = null,
        @field:SerializedName("Closed") var closed: Boolean = false,

        @field:SerializedName("Date") var date: String? = null,
        @field:SerializedName("DateStart") var dateStart: String? = null,

        @field:SerializedName("Status") var status: String? = null,
        @field:SerializedName("StatusShort") var statusShort: String? = null,

        @field:SerializedName("Payment") var payment: List<OrderPayment>? = null,

        @field:SerializedName("Route") var route: String? = null,
        @field:SerializedName("RouteEx") var routeEx: ArrayList<RoutePointResponse?> = arrayListOf(),

        @field:SerializedName("DriverAccept") var driverAccept: Int = 1,

        @field:SerializedName("CarInfoShort") var carInfoShort: String? = null,

        @field:SerializedName("Tariff") var tariff: String? = null,
        @field:SerializedName("Tariffs") var tariffs: ArrayList<Int>? = null,

        @field:SerializedName("CurrencyCode") var currencyCode: String? = null,
        @field:SerializedName("Price") var price: Double = .0,
        @field:SerializedName("PriceString") var priceString: String? = null,
        @field:SerializedName("PriceStringEx") var priceStringEx: String? = null,

        @field:SerializedName("Rem") override var rem: String? = null,
        @field:SerializedName("RemString") var remString: String? = null,
        @field:SerializedName("NegativeReview") var negativeReview: String? = null,
        @field:SerializedName("PositiveReview") var positiveReview: String? = null,

        @field:SerializedName("DateEx") var dateEx: String? = null,

        @field:SerializedName("Account") var account: Int? = null,
        @field:SerializedName("PaymentType") var paymentType: String? = null,

        @field:SerializedName("Services") var servicesString: String? = null,
        @field:SerializedName("ServicesEx") var services: List<Option>? = null,
        @field:SerializedName("ServicesText") var servicesText: String? = null,

        @field:SerializedName("WaitStatus") var waitStatus: String? = null,
        @field:SerializedName("TrackUrl") var trackUrl: String? = null,
        @field:SerializedName("NewMessages") var newMessages: Int? = null,

        @field:SerializedName("StatusCode") var statusCode: String? = null,
        @field:SerializedName("ExtendWaitTimeEx") var extendWaitTime: Long = 0L,
        @field:SerializedName("IsArchived") var enableReceipt: Int = 0,
        @field:SerializedName("AddEndPointPrompt") var addEndPointPrompt: Boolean = false,
        @field:SerializedName("CarrierId") var carrierId: Int = -1,

        @field:SerializedName("DriverPhone") var driverPhone: String? = null,
        @field:SerializedName("Driver") var driver: String? = null,
        @field:SerializedName("Car") var car: String? = null,
        @field:SerializedName("CarColor") var carColor: String? = null,
        @field:SerializedName("CarNumber") var carNumber: String? = null,

        @field:SerializedName("ServicesDialogEx") var servicesDialogs: ArrayList<ServicesDialog>? = null,
        @field:SerializedName("Phone2") var otherPhone: String? = null,
        @field:SerializedName("PointEditingAlert") var pointEditingAlert: String? = null,

        @field:SerializedName("Pay2Driver") var pay2Driver: Pay2Driver? = null,
        @field:SerializedName("WaitingDeadline") var deadlineTimeStamp: Long = 0L,
        @field:SerializedName("StatusIAmOut") var statusIAmOut: String? = null,
        @field:SerializedName("Plate") var plate: Plate? = null,
        @field:SerializedName("DriverPhoto") var driverPhoto: DriverPhoto? = null,
        @field:SerializedName("FeaturesTimestamps") var featuresTimestamps: FeaturesTimestamps? = null,

        @field:SerializedName("AuctionButton") var auctionButton: ServicesDialog? = null,
        @field:SerializedName("AuctionInProgress") var auctionInProgress: Boolean = false,
        @field:SerializedName("PurchasePriceText") var purchasePriceText: String? = null,
        @field:SerializedName("DeliveryInfo") var deliveryInfo: DeliveryInfo? = null,
        @field:SerializedName("AdditionalInfoIAmOut") var additionalInfoIAmOut: String? = null,
        @field:SerializedName("PriceWasIncreased") var priceWasIncreased: Boolean? = null,
        @field:SerializedName("DriverEvp") var driverEvp: String? = null,
        @field:SerializedName("IsReturnRouteAvailable") var isReturnRouteAvailable: Boolean = false,
        @field:SerializedName("ConfirmationCode") var confirmationCode: ConfirmationCode? = null
) : Parcelable, Cloneable, OrderInfo {

    // Time and payment data attached to a Status from outside the status JSON. Only paymentData
    // and overrideTimestamp are mutable. hasChangesSince writes overrideTimestamp, and
    // toRequestMap reads paymentData as the payment token.
    class ExternalOptions(
            private val helloReceiveTime: Long? = null,
            private val serverTimestamp: Long? = null,
            val minutesLimitForDriverSet: Int? = null,
            var paymentData: String? = null,
            var overrideTimestamp: Long? = null
    ) : Parcelable {
        /**
         * Recomputed on every read by passing both stored timestamps and overrideTimestamp to
         * CollectionUtils.calcServerTime, so the value follows any later change to
         * overrideTimestamp. Status compares the result against its stored timestamps multiplied
         * by 1000.
         */
        val remainingSeconds: Long
            get() {
                // Missing times are passed as 0 instead of being skipped, while overrideTimestamp
                // is passed on still nullable.
                val helloReceiveTime = helloReceiveTime ?: 0L
                val serverTimestamp = serverTimestamp ?: 0L
                return CollectionUtils.calcServerTime(
                    receiveTimestamp = helloReceiveTime,
                    serverTimestamp = serverTimestamp,
                    overrideTimestamp = overrideTimestamp
                )
            }

        /**
         * Only numbers and one string are written, so there are no special contents to report.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                // Each nullable number is written as a 0 flag for null, or as a 1 flag followed by
                // the value. createFromParcel reads the flags in this same order, so adding or
                // reordering a field must be done in both places together.
                helloReceiveTime.let { if (it == null) writeInt(0) else {writeInt(1); writeLong(it)} }
                serverTimestamp.let { if (it == null) writeInt(0) else {writeInt(1); writeLong(it)} }
                minutesLimitForDriverSet.let { if (it == null) writeInt(0) else {writeInt(1); writeInt(it)} }
                // Strings carry no flag because writeString and readString already handle null.
                writeString(paymentData)
                overrideTimestamp.let { if (it == null) writeInt(0) else {writeInt(1); writeLong(it)} }
            }
        }

        /**
         * All five fields are compared, including the two private timestamps, so options built
         * from the same values are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExternalOptions) return false

            if (helloReceiveTime != other.helloReceiveTime) return false
            if (serverTimestamp != other.serverTimestamp) return false
            if (minutesLimitForDriverSet != other.minutesLimitForDriverSet) return false
            if (paymentData != other.paymentData) return false
            if (overrideTimestamp != other.overrideTimestamp) return false

            return true
        }

        /**
         * Combines the same five fields that equals checks with the 31 multiplier, using 0 for
         * each null, so equal options hash alike.
         */
        override fun hashCode(): Int {
            var result = helloReceiveTime?.hashCode() ?: 0
            result = 31 * result + (serverTimestamp?.hashCode() ?: 0)
            result = 31 * result + (minutesLimitForDriverSet?.hashCode() ?: 0)
            result = 31 * result + (paymentData?.hashCode() ?: 0)
            result = 31 * result + (overrideTimestamp?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ExternalOptions(helloReceiveTime=$helloReceiveTime" +
                    ", serverTimestamp=$serverTimestamp" +
                    ", minutesLimitForDriverSet=$minutesLimitForDriverSet" +
                    ", paymentData=$paymentData" +
                    ", overrideTimestamp=$overrideTimestamp)"
        }

        /**
         * Named CREATOR so that Android finds it as the static CREATOR field when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<ExternalOptions> {
            override fun createFromParcel(parcel: Parcel): ExternalOptions {
                // Arguments are evaluated in the order written, which matches writeToParcel. Each
                // flag read decides whether the following long or int is read at all.
                return ExternalOptions(
                    helloReceiveTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                    serverTimestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    minutesLimitForDriverSet = if (parcel.readInt() == 0) null else parcel.readInt(),
                    paymentData = parcel.readString(),
                    overrideTimestamp = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            /**
             * Lets Android allocate typed arrays of ExternalOptions. Every slot starts as null.
             */
            override fun newArray(size: Int): Array<ExternalOptions?> {
                return arrayOfNulls(size)
            }
        }

    }

    // @Transient keeps this field out of Gson parsing, and writeToParcel never writes it, so it is
    // null after createFromParcel until set again. equals and hashCode ignore it, while clone
    // shares the same instance.
    @Transient
    var externalOptions: ExternalOptions? = null

    // Exposes otherPhone under the OrderInfo name. Reads and writes go straight through to that
    // field.
    override var otherPhoneOrNull: String?
        get() = otherPhone
        set(value) {
            otherPhone = value
        }

    // Built fresh on every read and without payment data, because toRequestMap receives a null
    // PaymentMethod here.
    override val buildRequest: RequestParams
        get() = toRequestMap(null)

    // Returns the stored services list itself, not a filtered or copied one.
    override val servicesList: List<Option>?
        get() = services

    // A null account counts as empty, just as an account of 0 does.
    override val isAccountEmpty: Boolean
        get() = getAccountOrZero() == 0

    // Blank text counts as no dateEx, the same check toRequestMap uses before sending a date.
    override val hasDateEx: Boolean
        get() = !dateEx.isNullOrBlank()

    // Hands out the stored tariffs list itself, so changes to it show up in this status.
    override fun getTariffIds(): List<Int>? = tariffs

    // Returns null both when routeEx is empty and when its last entry is a null point.
    override val lastAddress: String?
        get() = routeEx.lastOrNull()?.addressTypeCode

    // With overwrite set, the given list replaces the current one, null included. Otherwise both
    // lists go to CollectionUtils.mergeOptions with true.
    fun setServices(services: List<Option>?, overwrite: Boolean = false) {
        this.services = if (overwrite) services else CollectionUtils.mergeOptions(this.services, services, true)
    }

    // The default call returns the stored list unfiltered. Only onlyVisible = true builds a new
    // list, keeping the options whose getVisibility for this status is VISIBLE.
    fun getVisibleServices(onlyVisible: Boolean = false): List<Option>? {
        return if (onlyVisible) services?.filter { it.getVisibility(this) == VisibleType.VISIBLE }?.toList() else services
    }

    // A closed order counts as finished unless its statusCode is CLOSED_CANCEL. An open order is
    // never finished.
    fun isFinished(): Boolean = closed && !isCancelledByClient()

    // Formats the status text with the time left until the deadline and the minutes limit
    private fun adjustStatus(raw: String): String {
        // Without externalOptions the reading is 0, which the next line turns into a deadline of
        // 0.
        val remainingSeconds = externalOptions?.remainingSeconds ?: 0
        // deadlineTimeStamp is scaled by 1000 before the current reading is subtracted. Example: a
        // deadlineTimeStamp of 900 and a reading of 600000 give 900000 - 600000 = 300000.
        val deadline = if (remainingSeconds == 0L) 0L else deadlineTimeStamp * 1000 - remainingSeconds
        // A missing limit is passed on as 0.
        val maxMinutes = externalOptions?.minutesLimitForDriverSet ?: 0
        return StatusFormatter.formatStatus(raw, deadline, maxMinutes)
    }

    // Needs both closed and the CLOSED_CANCEL code. The code alone on an open order does not
    // count.
    fun isCancelledByClient(): Boolean = closed && statusCode == "CLOSED_CANCEL"

    // Three codes count as waiting for the client. Any other value, null included, gives false.
    fun isWaitingForClient(): Boolean = statusCode == "WAIT_CLIENT" || statusCode == "WAIT_CLIENT_A" || statusCode == "WAIT_CLIENT_RE"

    fun isDoing(): Boolean = statusCode == "DOING"

    // Both DRIVER_SET and DRIVER_SET_PRE match here, but only DRIVER_SET gets the deadline
    // formatting in getAdjustedStatus.
    fun isDriverSet(): Boolean = statusCode == "DRIVER_SET" || statusCode == "DRIVER_SET_PRE"

    fun isDriverWaiting(): Boolean = statusCode == "DRIVER_WAIT" || statusCode == "DRIVER_WAIT_ARE"

    // Needs the server flag and at least two route points. Null entries count toward the size.
    fun hasReturnRoute(): Boolean = isReturnRouteAvailable && routeEx.size > 1

    // An index outside routeEx, a null point, a null comment and a blank comment all count as
    // empty.
    fun isRoutePointEmpty(index: Int): Boolean {
        val comment = routeEx.getOrNull(index)?.comment
        return comment == null || comment.isBlank()
    }

    fun isEntered(): Boolean = statusCode == "ENTERED"

    // hasChangesSince treats any status that matches here as changed.
    fun isWaitingOrMisDo(): Boolean = isWaitingForClient() || ("MIS_DO_WAITING" == statusCode)

    fun getAdjustedStatus(): String? {
        // Only DRIVER_SET is reformatted, and in that case status must be non-null because of the
        // !!. Any other code returns status as it is, null included.
        return if ("DRIVER_SET" == statusCode) adjustStatus(status!!) else status
    }

    fun getAdjustedStatusShort(): String? {
        // Follows the same rule as getAdjustedStatus, applied to statusShort; statusShort must be
        // non-null under DRIVER_SET.
        return if ("DRIVER_SET" == statusCode) adjustStatus(statusShort!!) else statusShort
    }

    // Lets callers treat a missing account the same as account 0.
    fun getAccountOrZero(): Int = account ?: 0

    fun isExtendWaitExpired(): Boolean {
        // True only when extendWaitTime is positive and its value times 1000 is below the current
        // reading. Example: an extendWaitTime of 120 gives 120000, so a reading of 150000 counts
        // as expired and 100000 does not. Without externalOptions the reading is 0 and the result
        // is false.
        return extendWaitTime > 0L && extendWaitTime * 1000 < (externalOptions?.remainingSeconds ?: 0)
    }

    fun getHtmlStatusText(context: Context, fonts: Bitmap?): SpannableString {
        // A null adjusted status renders as empty text.
        val str = getAdjustedStatus() ?: ""
        // The plate-drawing path needs both fonts and plate. Otherwise the #plate# marker is
        // replaced with carNumber, or removed when carNumber is null, and the rest is parsed as
        // HTML.
        return if (fonts == null || plate == null) {
            SpannableString.valueOf(StringExtension.fromHtml(str.replace("#plate#", carNumber ?: "")))

        } else {
            SpannableString.valueOf(CollectionUtils.buildPlateText(context, str, fonts, plate!!))
        }
    }

    fun getStatusIAmOutText(context: Context, fonts: Bitmap?): SpannableString {
        // Without fonts, a null or blank statusIAmOut shows "?". Any other text gets the same
        // #plate# substitution and HTML parsing as the status text.
        return if (fonts == null) {
            val text = if (statusIAmOut.isNullOrBlank()) {
                "?"
            } else {
                StringExtension.fromHtml(statusIAmOut!!.replace("#plate#", carNumber ?: ""))
            }
            SpannableString.valueOf(text)
        } else {
            // On this path both statusIAmOut and plate must be non-null because of the !!
            // operators.
            SpannableString.valueOf(CollectionUtils.buildPlateText(context, statusIAmOut!!, fonts, plate!!))
        }
    }

    // Active only when the call deadline is positive, the reading is positive and the reading is
    // below the deadline times 1000. Example: an allowCallToDriverUntilDate of 5000 sets a limit
    // of 5000000, so a reading of 4000000 is active and 6000000 is not. A missing
    // featuresTimestamps or externalOptions gives false.
    fun isFirstFeatureActive(): Boolean {
        return featuresTimestamps?.let {
            val remainingSeconds = externalOptions?.remainingSeconds ?: 0
            val expirationTime = it.allowCallToDriverUntilDate
            expirationTime != null && expirationTime > 0L && remainingSeconds > 0L && remainingSeconds < expirationTime * 1000
        } ?: false
    }

    // Uses the same window rule as isFirstFeatureActive, applied to allowChatWithDriverUntilDate.
    fun isSecondFeatureActive(): Boolean {
        return featuresTimestamps?.let {
            val remainingSeconds = externalOptions?.remainingSeconds ?: 0
            val expirationTime = it.allowChatWithDriverUntilDate
            expirationTime != null && expirationTime > 0L && remainingSeconds > 0L && remainingSeconds < expirationTime * 1000
        } ?: false
    }

    // Uses the same window rule again, applied to allowSosUntilDate.
    fun isThirdFeatureActive(): Boolean {
        return featuresTimestamps?.let {
            val remainingSeconds = externalOptions?.remainingSeconds ?: 0
            val expirationTime = it.allowSosUntilDate
            expirationTime != null && expirationTime > 0L && remainingSeconds > 0L && remainingSeconds < expirationTime * 1000
        } ?: false
    }

    // Collects the request fields into an ArrayMap and wraps it in MapBackedParams. Optional text
    // goes in only when not blank. The route keeps index 0 even if it is null but drops later null
    // points, so [A, null, B] becomes [A, B] and [null, A] stays [null, A]. paymentInfo is added
    // only when a paymentMethod is given.
    fun toRequestMap(paymentMethod: PaymentMethod?): RequestParams {
        val params = ArrayMap<String, Any?>()
        if (!dateEx.isNullOrBlank()) {
            params["date"] = dateEx!!
        }
        // The first point is kept even when it is empty
        params["route"] = routeEx
                .filterIndexed { index, point -> index == 0 || point != null }
                .map { RoutePoint.fromResponse(it) }
        // A blank rem is left out entirely instead of being sent as an empty comment.
        if (!rem.isNullOrBlank()) {
            params["comment"] = rem!!
        }
        // Payment details come from three sources: accountId and type from paymentMethod,
        // bindingId only when it has a bankCard, and token from externalOptions.paymentData when
        // that is present.
        paymentMethod?.let {
            val paymentInfo = PaymentInfo().apply {
                accountId = it.accountId
                type = it.type
            }
            it.bankCard?.let { paymentInfo.bindingId = it.bindingId }
            externalOptions?.paymentData?.let { paymentInfo.token = it }
            params["paymentInfo"] = paymentInfo
        }
        // Set even when tariffs is null, so the key is always present in the map.
        params["tariffTypes"] = tariffs
        // -1 is the default and means no carrier is sent. Any other id is sent as text.
        if (carrierId != -1) {
            params["carrier"] = carrierId.toString()
        }
        // Calls getVisibleServices with its default, so every stored option is considered, not
        // only the visible ones. Options with null or blank values are dropped, and the rest
        // become id-value pairs with the id as text.
        getVisibleServices()?.let { visibleServices ->
            params["options"] = visibleServices
                    .filter { !it.value.isNullOrBlank() }
                    .map { KeyValue(it.id.toString(), it.value) }
        }
        // A blank other phone is omitted rather than sent empty.
        if (!otherPhone.isNullOrBlank()) {
            params["anotherPhone"] = otherPhone!!
        }
        // deliveryInfo is passed as the same object, not a copy.
        deliveryInfo?.let { params["deliveryInfo"] = it }
        return MapBackedParams(params)
    }

    // Copies the order fields that a template reuses. Route points are cloned one by one with null
    // entries kept in place, so editing the template route leaves routeEx unchanged. tariffs and
    // deliveryInfo are shared by reference. Services go through mergeServices instead of plain
    // assignment, and rebuildName runs last, after every field above is set.
    fun toTemplate(): Template {
        return Template().also { template ->
            template.deliveryInfo = deliveryInfo
            template.accountId = account
            template.paymentType = paymentType
            template.route = ArrayList<RoutePointResponse?>().apply {
                routeEx.forEach { add(it?.clone()) }
            }
            template.tariffs = tariffs
            template.servicesString = servicesString
            template.mergeServices(services)
            template.rem = rem
            template.rebuildName()
        }
    }

    // A missing other or timestamp always counts as changed. The timestamp is first written into
    // other's externalOptions as overrideTimestamp, which shifts other's time readings. When clone
    // shared that ExternalOptions, this status's readings shift too. After that, waiting states
    // always count as changed. Then the adjusted status text, this status's extend-wait expiry and
    // the three feature windows are compared in turn, and the first difference returns true.
    fun hasChangesSince(other: Status?, timestamp: Long?): Boolean {
        if (other == null || timestamp == null) return true
        // Nothing is written when other has no externalOptions, and its readings then stay 0.
        other.externalOptions?.overrideTimestamp = timestamp
        if (isWaitingOrMisDo()) return true
        // For DRIVER_SET the adjusted text is built from a time-derived deadline. So it may differ
        // even when the raw status strings are equal.
        if (getAdjustedStatus() != other.getAdjustedStatus()) return true
        if (isExtendWaitExpired()) return true
        if (isFirstFeatureActive() != other.isFirstFeatureActive()) return true
        if (isSecondFeatureActive() != other.isSecondFeatureActive()) return true
        return isThirdFeatureActive() != other.isThirdFeatureActive()
    }

    // Compares every server field one by one. externalOptions is left out, so statuses that differ
    // only in time or payment data are equal. Most lists go through CollectionUtils.listsEqual,
    // and price is compared with compareTo.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Status

        if (orderId != other.orderId) return false
        if (cityId != other.cityId) return false
        if (createTimeStamp != other.createTimeStamp) return false
        if (allowReview != other.allowReview) return false
        if (allowCancel != other.allowCancel) return false
        if (closed != other.closed) return false
        if (driverAccept != other.driverAccept) return false
        if (!CollectionUtils.listsEqual(tariffs, other.tariffs)) return false
        if (price.compareTo(other.price) != 0) return false
        if (extendWaitTime != other.extendWaitTime) return false
        if (enableReceipt != other.enableReceipt) return false
        if (addEndPointPrompt != other.addEndPointPrompt) return false
        if (carrierId != other.carrierId) return false
        if (deadlineTimeStamp != other.deadlineTimeStamp) return false
        if (allowedChanges != other.allowedChanges) return false
        if (arrive != other.arrive) return false
        if (date != other.date) return false
        if (dateStart != other.dateStart) return false
        if (status != other.status) return false
        if (statusShort != other.statusShort) return false
        if (currencyCode != other.currencyCode) return false
        if (!CollectionUtils.listsEqual(payment, other.payment)) return false
        if (route != other.route) return false
        if (!CollectionUtils.listsEqual(routeEx, other.routeEx)) return false
        if (carInfoShort != other.carInfoShort) return false
        if (tariff != other.tariff) return false
        if (priceString != other.priceString) return false
        if (priceStringEx != other.priceStringEx) return false
        if (rem != other.rem) return false
        if (remString != other.remString) return false
        if (negativeReview != other.negativeReview) return false
        if (positiveReview != other.positiveReview) return false
        if (dateEx != other.dateEx) return false
        if (account != other.account) return false
        if (paymentType != other.paymentType) return false
        if (servicesString != other.servicesString) return false
        if (!CollectionUtils.listsEqual(services, other.services)) return false
        if (servicesText != other.servicesText) return false
        if (waitStatus != other.waitStatus) return false
        if (trackUrl != other.trackUrl) return false
        if (newMessages != other.newMessages) return false
        if (statusCode != other.statusCode) return false
        if (driverPhone != other.driverPhone) return false
        if (driver != other.driver) return false
        if (car != other.car) return false
        if (carColor != other.carColor) return false
        if (carNumber != other.carNumber) return false
        // servicesDialogs is compared with the list's own equals, unlike the lists above.
        if (servicesDialogs != other.servicesDialogs) return false
        if (otherPhone != other.otherPhone) return false
        if (pointEditingAlert != other.pointEditingAlert) return false
        if (pay2Driver != other.pay2Driver) return false
        if (statusIAmOut != other.statusIAmOut) return false
        if (plate != other.plate) return false
        if (driverPhoto != other.driverPhoto) return false
        if (featuresTimestamps != other.featuresTimestamps) return false
        if (auctionButton != other.auctionButton) return false
        if (auctionInProgress != other.auctionInProgress) return false
        // A null and a blank purchasePriceText are treated as equal. Non-blank text must match
        // exactly.
        if (purchasePriceText.isNullOrBlank()) {
            if (!other.purchasePriceText.isNullOrBlank()) return false
        } else {
            if (purchasePriceText != other.purchasePriceText) return false
        }
        if (deliveryInfo != other.deliveryInfo) return false
        if (additionalInfoIAmOut != other.additionalInfoIAmOut) return false
        if (priceWasIncreased != other.priceWasIncreased) return false
        if (driverEvp != other.driverEvp) return false
        if (isReturnRouteAvailable != other.isReturnRouteAvailable) return false
        if (confirmationCode != other.confirmationCode) return false

        return true
    }

    // Combines the fields with the 31 multiplier, using 0 for nulls and 1 or 0 for booleans.
    // externalOptions is left out, as it is in equals.
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + cityId
        result = 31 * result + createTimeStamp.hashCode()
        result = 31 * result + (if (allowReview) 1 else 0)
        result = 31 * result + (if (allowCancel) 1 else 0)
        result = 31 * result + (allowedChanges?.hashCode() ?: 0)
        result = 31 * result + (arrive?.hashCode() ?: 0)
        result = 31 * result + (if (closed) 1 else 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (dateStart?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (statusShort?.hashCode() ?: 0)
        result = 31 * result + (payment?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + routeEx.hashCode()
        result = 31 * result + driverAccept
        result = 31 * result + (carInfoShort?.hashCode() ?: 0)
        result = 31 * result + (tariff?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        // The double's bit pattern is folded by XORing its high 32 bits into the low 32 bits
        // before truncating to Int.
        val priceTemp = java.lang.Double.doubleToLongBits(price)
        result = 31 * result + (priceTemp xor priceTemp.ushr(32)).toInt()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + (priceStringEx?.hashCode() ?: 0)
        result = 31 * result + (rem?.hashCode() ?: 0)
        result = 31 * result + (remString?.hashCode() ?: 0)
        result = 31 * result + (negativeReview?.hashCode() ?: 0)
        result = 31 * result + (positiveReview?.hashCode() ?: 0)
        result = 31 * result + (dateEx?.hashCode() ?: 0)
        result = 31 * result + (account ?: 0)
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (servicesString?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (servicesText?.hashCode() ?: 0)
        result = 31 * result + (waitStatus?.hashCode() ?: 0)
        result = 31 * result + (trackUrl?.hashCode() ?: 0)
        result = 31 * result + (newMessages ?: 0)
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
        result = 31 * result + (confirmationCode?.hashCode() ?: 0)
        return result
    }

    // Lists every server field. A few labels differ from the property names, such as id for
    // orderId, baseId for cityId, isClosed for closed and dateExString for dateEx.
    override fun toString(): String {
        return "Status(id=$orderId, baseId=$cityId, dateCreateTimeStamp=$createTimeStamp" +
                ", allowReview=$allowReview, allowCancel=$allowCancel, allowedChangesResponse=$allowedChanges" +
                ", arrive=$arrive, isClosed=$closed, date=$date, dateStart=$dateStart, status=$status" +
                ", statusShort=$statusShort, payment=$payment, route=$route, routeEx=$routeEx" +
                ", driverAccept=$driverAccept, carInfoShort=$carInfoShort, tariff=$tariff, tariffs=$tariffs" +
                ", currencyCode=$currencyCode, price=$price, priceString=$priceString, priceStringEx=$priceStringEx" +
                ", rem=$rem, remString=$remString, negativeReview=$negativeReview, positiveReview=$positiveReview" +
                ", dateExString=$dateEx, account=$account, paymentType=$paymentType" +
                ", servicesString=$servicesString, services=$services, servicesText=$servicesText, waitStatus=$waitStatus" +
                ", trackUrl=$trackUrl, newMessages=$newMessages, statusCode=$statusCode, extendWaitTime=$extendWaitTime" +
                ", enableReceipt=$enableReceipt, addEndPointPrompt=$addEndPointPrompt, carrierId=$carrierId" +
                ", driverPhone=$driverPhone, driver=$driver, car=$car, carColor=$carColor, carNumber=$carNumber" +
                ", servicesDialogs=$servicesDialogs, otherPhone=$otherPhone, pointEditingAlert=$pointEditingAlert" +
                ", pay2Driver=$pay2Driver, deadlineTimeStamp=$deadlineTimeStamp, statusIAmOut=$statusIAmOut, plate=$plate" +
                ", driverPhoto=$driverPhoto, featuresTimestamps=$featuresTimestamps, auctionButton=$auctionButton" +
                ", auctionInProgress=$auctionInProgress, purchasePriceText=$purchasePriceText" +
                ", deliveryInfo=$deliveryInfo, additionalInfoIAmOut=$additionalInfoIAmOut" +
                ", priceWasIncreased=$priceWasIncreased, driverEvp=$driverEvp, isReturnRouteAvailable=$isReturnRouteAvailable" +
                ", confirmationCode=$confirmationCode)"
    }

    // Builds an empty Status and copies each field into it. routeEx points, services,
    // servicesDialogs and pay2Driver are cloned. tariffs, strings and nested objects such as
    // allowedChanges, plate, featuresTimestamps and deliveryInfo are shared with the original.
    override fun clone(): Status {
        return Status().apply {
            orderId = this@Status.orderId
            cityId = this@Status.cityId
            createTimeStamp = this@Status.createTimeStamp
            allowReview = this@Status.allowReview
            allowCancel = this@Status.allowCancel
            allowedChanges = this@Status.allowedChanges
            arrive = this@Status.arrive
            closed = this@Status.closed
            date = this@Status.date
            dateStart = this@Status.dateStart
            status = this@Status.status
            statusShort = this@Status.statusShort
            payment = this@Status.payment?.let { payment ->
                arrayListOf<OrderPayment>().apply {
                    payment.forEach { add(it.clone()) }
                }
            }
            this.payment = this@Status.payment
            route = this@Status.route
            // Null route points stay null at the same index, so positions match the original.
            routeEx = arrayListOf<RoutePointResponse?>().apply {
                this@Status.routeEx.forEach { add(it?.clone()) }
            }
            driverAccept = this@Status.driverAccept
            carInfoShort = this@Status.carInfoShort
            tariff = this@Status.tariff
            tariffs = this@Status.tariffs
            currencyCode = this@Status.currencyCode
            price = this@Status.price
            priceString = this@Status.priceString
            priceStringEx = this@Status.priceStringEx
            rem = this@Status.rem
            remString = this@Status.remString
            negativeReview = this@Status.negativeReview
            positiveReview = this@Status.positiveReview
            account = this@Status.account
            paymentType = this@Status.paymentType
            dateEx = this@Status.dateEx
            servicesString = this@Status.servicesString
            // Produces a new list of cloned options. A null services stays null.
            services = this@Status.services?.map { it.clone() }?.toList()
            servicesText = this@Status.servicesText
            waitStatus = this@Status.waitStatus
            trackUrl = this@Status.trackUrl
            newMessages = this@Status.newMessages
            statusCode = this@Status.statusCode
            extendWaitTime = this@Status.extendWaitTime
            enableReceipt = this@Status.enableReceipt
            addEndPointPrompt = this@Status.addEndPointPrompt
            carrierId = this@Status.carrierId
            driverPhone = this@Status.driverPhone
            driver = this@Status.driver
            car = this@Status.car
            carColor = this@Status.carColor
            carNumber = this@Status.carNumber
            servicesDialogs = this@Status.servicesDialogs?.let { servicesDialogs ->
                arrayListOf<ServicesDialog>().apply {
                    servicesDialogs.forEach { add(it.clone()) }
                }
            }
            otherPhone = this@Status.otherPhone
            pointEditingAlert = this@Status.pointEditingAlert
            // pay2Driver gets its own copy. The plate, photo and feature objects below are shared
            // instead.
            pay2Driver = this@Status.pay2Driver?.clone()
            deadlineTimeStamp = this@Status.deadlineTimeStamp
            statusIAmOut = this@Status.statusIAmOut
            plate = this@Status.plate
            driverPhoto = this@Status.driverPhoto
            featuresTimestamps = this@Status.featuresTimestamps
            auctionButton = this@Status.auctionButton
            auctionInProgress = this@Status.auctionInProgress
            purchasePriceText = this@Status.purchasePriceText
            deliveryInfo = this@Status.deliveryInfo
            additionalInfoIAmOut = this@Status.additionalInfoIAmOut
            this.priceWasIncreased = this@Status.priceWasIncreased
            driverEvp = this@Status.driverEvp
            isReturnRouteAvailable = this@Status.isReturnRouteAvailable
            confirmationCode = this@Status.confirmationCode

            // The same ExternalOptions instance is shared, so an overrideTimestamp set through one
            // status is seen by the other.
            externalOptions = this@Status.externalOptions
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Writes the fields in a fixed order that createFromParcel reads back exactly. Nullable
    // objects and numbers get a leading 0 or 1 flag, lists get a flag and then their size, and
    // booleans go as 0 or 1. externalOptions is not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(orderId)
            writeInt(cityId)
            writeLong(createTimeStamp)
            writeInt(if (allowReview) 1 else 0)
            writeInt(if (allowCancel) 1 else 0)
            // Nested Parcelable objects write themselves right after their flag, so their own
            // write order must match their CREATOR as well.
            allowedChanges.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }

            writeString(arrive)
            writeInt(if (closed) 1 else 0)
            writeString(date)
            writeString(dateStart)
            writeString(status)
            writeString(statusShort)
            // The size follows the flag only when the list exists, and then each payment writes
            // itself in list order.
            payment.let {
                if (it == null) writeInt(0) else {
                    writeInt(1);
                    writeInt(it.size)
                    it.forEach { it.writeToParcel(this, flags) }
                }
            }
            writeString(route)
            // routeEx is never null, so it gets no list flag, only its size. Each point still
            // carries its own null flag.
            writeInt(routeEx.size)
            routeEx.forEach {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }

            writeInt(driverAccept)
            writeString(carInfoShort)
            writeString(tariff)
            // Each tariff id is written as a bare int after the size.
            tariffs.let {
                if (it == null) writeInt(0) else {
                    writeInt(1);
                    writeInt(it.size)
                    it.forEach { writeInt(it) }
                }
            }
            writeString(currencyCode)
            writeDouble(price)
            writeString(priceString)
            writeString(priceStringEx)
            writeString(rem)
            writeString(remString)
            writeString(negativeReview)
            writeString(positiveReview)
            writeString(dateEx)
            // account and newMessages are nullable Ints, so each takes a presence flag before its
            // value.
            account.let { if (it == null) writeInt(0) else {writeInt(1); writeInt(it)} }
            writeString(paymentType)
            writeString(servicesString)
            services.let {
                if (it == null) writeInt(0) else {
                    writeInt(1);
                    writeInt(it.size)
                    it.forEach { it.writeToParcel(this, flags) }
                }
            }
            writeString(servicesText)
            writeString(waitStatus)
            writeString(trackUrl)
            newMessages.let { if (it == null) writeInt(0) else {writeInt(1); writeInt(it)} }
            writeString(statusCode)
            writeLong(extendWaitTime)
            writeInt(enableReceipt)
            writeInt(if (addEndPointPrompt) 1 else 0)
            writeInt(carrierId)

            writeString(driverPhone)
            writeString(driver)
            writeString(car)
            writeString(carColor)
            writeString(carNumber)
            servicesDialogs.let {
                if (it == null) writeInt(0) else {
                    writeInt(1);
                    writeInt(it.size)
                    it.forEach { it.writeToParcel(this, flags) }
                }
            }
            writeString(otherPhone)
            writeString(pointEditingAlert)

            // From here to the end, each nullable object follows the same flag-then-object
            // pattern, in the order createFromParcel expects.
            pay2Driver.let { if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }
            writeLong(deadlineTimeStamp)
            writeString(statusIAmOut)
            plate.let { if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }
            driverPhoto.let{ if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }
            featuresTimestamps.let { if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }

            auctionButton.let { if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }
            writeInt(if (auctionInProgress) 1 else 0)
            writeString(purchasePriceText)
            deliveryInfo.let { if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }
            writeString(additionalInfoIAmOut)

            // The nullable Boolean takes two ints: the presence flag, then 1 or 0 for the value.
            priceWasIncreased.let { if (it == null) writeInt(0) else {writeInt(1); writeInt(if (it) 1 else 0)} }

            writeString(driverEvp)

            writeInt(if (isReturnRouteAvailable) 1 else 0)

            confirmationCode.let { if (it == null) writeInt(0) else {writeInt(1); it.writeToParcel(this, flags)} }

        }
    }

    // Android finds this as the static CREATOR field. Every read here must match writeToParcel
    // step for step, because a missed or extra read shifts every field after it.
    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return Status(
                orderId = parcel.readLong(),
                cityId = parcel.readInt(),
                createTimeStamp = parcel.readLong(),
                allowReview = parcel.readInt() != 0,
                allowCancel = parcel.readInt() != 0,
                allowedChanges = if (parcel.readInt() == 0) null else AllowedChangesResponse.CREATOR.createFromParcel(parcel),

                arrive = parcel.readString(),
                closed = parcel.readInt() != 0,
                date = parcel.readString(),
                dateStart = parcel.readString(),
                status = parcel.readString(),
                statusShort = parcel.readString(),
                payment = if (parcel.readInt() == 0) null else {
                    // The size is read only after a 1 flag. With a 0 flag, no size follows in the
                    // parcel.
                    val size = parcel.readInt()
                    arrayListOf<OrderPayment>().apply {
                        repeat(size) {
                            add(OrderPayment.CREATOR.createFromParcel(parcel))
                        }
                    }
                },

                route = parcel.readString(),
                routeEx = parcel.readInt().let { size ->
                    ArrayList<RoutePointResponse?>(size).apply {
                        // Each point reads its own flag, so null entries come back at the same
                        // positions they were written from.
                        repeat(size) { add(if (parcel.readInt() == 0) null else RoutePointResponse.CREATOR.createFromParcel(parcel)) }
                    }
                },
                driverAccept = parcel.readInt(),
                carInfoShort = parcel.readString(),

                tariff = parcel.readString(),
                tariffs = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<Int>(size).apply {
                        // Reads exactly the number of bare ints that writeToParcel wrote after the
                        // size.
                        repeat(size) { add(parcel.readInt()) }
                    }
                },

                currencyCode = parcel.readString(),
                price = parcel.readDouble(),
                priceString = parcel.readString(),
                priceStringEx = parcel.readString(),
                rem = parcel.readString(),
                remString = parcel.readString(),
                negativeReview = parcel.readString(),
                positiveReview = parcel.readString(),

                dateEx = parcel.readString(),
                account = if (parcel.readInt() == 0) null else parcel.readInt(),

                paymentType = parcel.readString(),
                servicesString = parcel.readString(),
                services = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    arrayListOf<Option>().apply {
                        repeat(size) { add(Option.CREATOR.createFromParcel(parcel)) }
                    }
                },
                servicesText = parcel.readString(),

                waitStatus = parcel.readString(),
                trackUrl = parcel.readString(),
                newMessages = if (parcel.readInt() == 0) null else parcel.readInt(),

                statusCode = parcel.readString(),
                extendWaitTime = parcel.readLong(),
                enableReceipt = parcel.readInt(),
                addEndPointPrompt = parcel.readInt() != 0,
                carrierId = parcel.readInt(),

                driverPhone = parcel.readString(),
                driver = parcel.readString(),
                car = parcel.readString(),
                carColor = parcel.readString(),
                carNumber = parcel.readString(),

                servicesDialogs = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    arrayListOf<ServicesDialog>().apply {
                        repeat(size) { add(ServicesDialog.CREATOR.createFromParcel(parcel)) }
                    }
                },
                otherPhone = parcel.readString(),
                pointEditingAlert = parcel.readString(),
                pay2Driver = if (parcel.readInt() == 0) null else Pay2Driver.CREATOR.createFromParcel(parcel),
                deadlineTimeStamp = parcel.readLong(),
                statusIAmOut = parcel.readString(),
                plate = if (parcel.readInt() == 0) null else Plate.CREATOR.createFromParcel(parcel),
                driverPhoto = if (parcel.readInt() == 0) null else DriverPhoto.CREATOR.createFromParcel(parcel),
                featuresTimestamps = if (parcel.readInt() == 0) null else FeaturesTimestamps.CREATOR.createFromParcel(parcel),
                auctionButton = if (parcel.readInt() == 0) null else ServicesDialog.CREATOR.createFromParcel(parcel),
                auctionInProgress = parcel.readInt() != 0,
                purchasePriceText = parcel.readString(),
                deliveryInfo = if (parcel.readInt() == 0) null else DeliveryInfo.CREATOR.createFromParcel(parcel),
                additionalInfoIAmOut = parcel.readString(),
                priceWasIncreased = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                driverEvp = parcel.readString(),
                isReturnRouteAvailable = parcel.readInt() != 0,
                confirmationCode = if (parcel.readInt() == 0) null else ConfirmationCode.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Lets Android allocate typed arrays of Status. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}
