/*
 * Holds an order being built (tariffs, carrier, options, route point slots, payment method and
 * extra fields) and turns it into request parameters through toRequestBody, which also adds device
 * data read through the application context. writeToParcel and CREATOR.createFromParcel must keep
 * the same field order, with a 0/1 int flag before each nullable object. clone deep-copies options
 * but shares tariffs, route point objects and the other object fields. The init block gives every
 * instance a guid: one read from a parcel or passed in is kept, otherwise a random UUID is made.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import androidx.collection.ArrayMap
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.struct.query.PaymentInfo
import com.priravik.priravik.struct.query.RoutePoint
import ja.CollectionUtils
import ja.MapBackedParams
import ru.priravik.tools.DeviceInfo
import y9.OrderInfo
import y9.RequestParams
import java.util.UUID

class Order(
    var id: Long? = null,
    var tariffs: MutableList<Tariff>? = null,
    var carrier: Carrier? = null,
    private var options: MutableList<Option>? = null,
    var routePoints: MutableList<RoutePointResponse?> = mutableListOf(),
    var paymentMethod: PaymentMethod? = null,

    var date: String? = null,

    var orderComment: String? = null,

    guid: String? = null,

    var referralOrganizationId: String? = null,

    var referralOrderId: String? = null,

    var otherPhone: String? = null,

    var deliveryInfo: DeliveryInfo? = null,

    var paymentData: String? = null,

    var legalAccepted: Boolean? = null
) : Parcelable, Cloneable, OrderInfo {

    /**
     * Property initializers run in declaration order, so this is set from the constructor argument
     * before the init block at the end of the class checks it for null.
     */
    var guid: String? = guid
        private set

    /**
     * Gives read and write access to the private options list; getOptions returns the same list
     * instance typed as read-only.
     */
    var optionList: MutableList<Option>?
        get() = options
        set(value) {
            options = value
        }

    /**
     * Always a new list, empty when tariffs is null, whereas getTariffTypes returns null in that
     * case.
     */
    val tariffIds: ArrayList<Int>
        get() = ArrayList(tariffs?.map { it.classId }?.toList().orEmpty())

    /**
     * Keeps only options whose getVisibility, given this order, is VISIBLE; null when options is
     * null.
     */
    private fun getVisibleOptions(): List<Option>? {
        return options?.filter { it.getVisibility(this) == VisibleType.VISIBLE }
    }

    /**
     * Only the first two slots are checked: [A, B, null] passes, [A, null, C] does not.
     */
    fun hasStartAndFinish(): Boolean {
        return routePoints.size >= 2 && routePoints[0] != null && routePoints[1] != null
    }

    /**
     * True when the slot is null or its comment is null or blank; an index outside routePoints
     * throws.
     */
    fun isRoutePointEmpty(index: Int) : Boolean {
        return routePoints[index]?.comment.isNullOrBlank()
    }

    /**
     * A null type makes equals return false, so pending means the type is GooglePay in any letter
     * case and no token is stored in paymentData yet.
     */
    fun isGooglePayPending(): Boolean {
        return paymentMethod?.type.equals("GooglePay", ignoreCase = true) && paymentData.isNullOrBlank()
    }

    /**
     * Overwrites any existing guid, so the next toRequestBody sends the new value.
     */
    fun generateGuid() {
        guid = UUID.randomUUID().toString()
    }

    override fun setOrderCommentText(comment: String?) {
        orderComment = comment
    }

    override fun getComment(): String? = orderComment

    override fun getOptions(): List<Option>? = options

    /**
     * Returns the first slot's addressTypeCode, null when the list is empty or that slot is null.
     */
    override fun getFirstRoutePointName(): String? {
        return routePoints.firstOrNull()?.addressTypeCode
    }

    /**
     * True only when accountId equals 0; a null paymentMethod gives false.
     */
    override fun isCashPayment(): Boolean {
        return paymentMethod?.accountId == 0
    }

    override fun getOtherPhoneNumber(): String? = otherPhone

    /**
     * The date, tariffTypes, route, comment and guid keys are always put, possibly with null
     * values; every other key is added only when its value is present or not blank.
     */
    override fun toRequestBody(): RequestParams {
        val map = ArrayMap<String, Any?>()

        map["date"] = date
        map["tariffTypes"] = tariffIds

        carrier?.let {
            map["carrier"] = it.carrierId
        }

        // The first point is kept even when it is empty
        val filtered = routePoints.filterIndexed { index, routePointResponse -> index == 0 || routePointResponse != null }
        // Example: slots [null, A, null, B] become [null, A, B], so fromResponse can receive a
        // null first point.
        val points = filtered.map { RoutePoint.fromResponse(it) }
        map["route"] = points

        map["comment"] = CollectionUtils.prepareComment(orderComment)

        paymentMethod?.let { pm ->
            val paymentInfo = PaymentInfo().apply {
                accountId = pm.accountId
                type = pm.type

                // bindingId is set only when the payment method has a bank card.
                pm.bankCard?.let { fixedAccountInfo ->
                    bindingId = fixedAccountInfo.bindingId
                }

                // The token comes from this order's paymentData, not from the payment method.
                paymentData?.let {
                    token = it
                }
            }
            map["paymentInfo"] = paymentInfo
        }

        // Options with a null or blank value are left out; each remaining one is sent with its id
        // turned into a string key.
        getVisibleOptions()?.let { options ->
            map["options"] = options
                .filter { !it.value.isNullOrBlank() }
                .map { KeyValue("${it.id}", it.value) }
        }

        map["guid"] = guid

        // The IMEI is added only when DeviceInfo returns a non-null value; SSID and BSSID below
        // are skipped when blank.
        val imei = DeviceInfo.getImei(PriravikApplication.getContext())
        if (imei != null) {
            map["imei"] = imei
        }

        if (!referralOrganizationId.isNullOrBlank()) {
            map["refOrgId"] = referralOrganizationId
        }

        if (!referralOrderId.isNullOrBlank()) {
            map["refOrderId"] = referralOrderId
        }

        if (!otherPhone.isNullOrBlank()) {
            map["anotherPhone"] = otherPhone
        }

        deliveryInfo?.let {
            map["deliveryInfo"] = it
        }

        val ssid = DeviceInfo.getWifiSSID(PriravikApplication.getContext())
        if (!ssid.isNullOrBlank()) {
            map["ssid"] = ssid
        }
        val bssid = DeviceInfo.getWifiBSSID(PriravikApplication.getContext())
        if (!bssid.isNullOrBlank()) {
            map["bssid"] = bssid
        }

        return MapBackedParams(map)
    }

    override fun hasDate(): Boolean {
        return !date.isNullOrBlank()
    }

    override fun getTariffTypes(): List<Int>? {
        return tariffs?.map { it.classId }
    }

    fun isReadyToOrder(): Boolean {
        // Null when tariffs is null or no tariff has taximeter equal to 1, which leaves only the
        // second branch; for example [A] alone then fails.
        val findTaximeterTariff = tariffs?.firstOrNull { it.taximeter == 1 }
        // With a taximeter tariff a set first point is enough. Otherwise two or more slots pass
        // when one of them is set. For example, [A, null] passes with no taximeter tariff.
        return (routePoints.size >= 1 && routePoints.firstOrNull() != null && findTaximeterTariff != null)
                || (routePoints.size >= 2 && routePoints.filterNotNull().isNotEmpty())
    }

    /**
     * Order() already generates a guid in init, which the copied guid then replaces. The tariffs
     * list, carrier, paymentMethod and deliveryInfo are the same instances as in this order.
     */
    public override fun clone(): Order {
        val order = Order()
        order.id = id
        order.guid = guid
        order.tariffs = tariffs
        order.carrier = carrier
        order.options = options?.map { it.clone() }?.toMutableList()
        order.orderComment = orderComment
        order.paymentMethod = paymentMethod
        order.date = date
        order.routePoints = ArrayList(routePoints) // Shallow copy: the route point objects are shared
        order.referralOrganizationId = referralOrganizationId
        order.referralOrderId = referralOrderId
        order.otherPhone = otherPhone
        order.deliveryInfo = deliveryInfo
        order.paymentData = paymentData
        order.legalAccepted = legalAccepted

        return order
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable object is preceded by a 0/1 flag and each list by its size; strings go through
     * writeString, which also accepts null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id!!)
        }

        if (tariffs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tariffs!!.size)
            tariffs?.forEach { it.writeToParcel(out, flags) }
        }

        if (carrier == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            carrier!!.writeToParcel(out, flags)
        }

        if (options == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(options!!.size)
            options?.forEach { it.writeToParcel(out, flags) }
        }

        // routePoints itself is never null, so only its size is written, followed by a flag for
        // each slot so that null slots survive the round trip.
        out.writeInt(routePoints.size)
        routePoints.forEach {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }

        if (paymentMethod == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            paymentMethod!!.writeToParcel(out, flags)
        }

        out.writeString(date)
        out.writeString(orderComment)
        out.writeString(guid)
        out.writeString(referralOrganizationId)
        out.writeString(referralOrderId)
        out.writeString(otherPhone)

        if (deliveryInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            deliveryInfo!!.writeToParcel(out, flags)
        }

        out.writeString(paymentData)

        if (legalAccepted == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // legalAccepted takes two ints: the presence flag, then 1 for true or 0 for false.
            out.writeInt(if (legalAccepted!!) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(inp: Parcel): Order {
            // Named arguments are evaluated in the order written here, so the reads follow
            // writeToParcel's order exactly, and the MutableList builders read their elements one
            // after another.
            return Order(
                id = if (inp.readInt() == 0) null else inp.readLong(),
                tariffs = if (inp.readInt() == 0) null else MutableList(inp.readInt()) { Tariff.CREATOR.createFromParcel(inp) },
                carrier = if (inp.readInt() == 0) null else Carrier.CREATOR.createFromParcel(inp),
                options = if (inp.readInt() == 0) null else MutableList(inp.readInt()) { Option.CREATOR.createFromParcel(inp) },
                routePoints = MutableList(inp.readInt()) { if (inp.readInt() == 0) null else RoutePointResponse.CREATOR.createFromParcel(inp) },
                paymentMethod = if (inp.readInt() == 0) null else PaymentMethod.CREATOR.createFromParcel(inp),
                date = inp.readString(),
                orderComment = inp.readString(),
                guid = inp.readString(),
                referralOrganizationId = inp.readString(),
                referralOrderId = inp.readString(),
                otherPhone = inp.readString(),
                deliveryInfo = if (inp.readInt() == 0) null else DeliveryInfo.CREATOR.createFromParcel(inp),
                paymentData = inp.readString(),
                legalAccepted = if (inp.readInt() == 0) null else inp.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only a null guid is replaced; a guid restored from a parcel or passed to the constructor is
     * kept.
     */
    init {
        if (this.guid == null) generateGuid()
    }
}
