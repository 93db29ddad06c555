/*
 * Holds the editable state of one order (tariffs, route points, payment, options, referral and
 * contact data) and exposes parts of it through the OrderDetails properties. createView flattens
 * that state, together with device network and identity values, into a ParamsMap keyed by request
 * parameter names. The route and payment checks further down read the same fields, so their
 * answers follow whatever the caller has set so far. The guid is regenerated on every
 * construction, which is why clone has to copy it back after building the copy.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.collection.ArrayMap
import com.priravik.priravik.utils.ParamsMap
import com.priravik.tools.DeviceInfo
import app.linkitems.KeyValue
import app.location.RouteAddressDto
import mapping2.toCoordinates
import com.priravik.priravik.struct.query.PaymentInfo
import com.priravik.priravik.struct.query.RoutePoint
import model.PaymentMethod
import java.util.UUID

class OrderRequest(
    var id: Long? = null,
    var tariffs: List<Tariff>? = null,
    var carrier: Carrier? = null,
    override var options: List<Option>? = null,
    var routePoints: MutableList<RouteAddressDto?> = ArrayList(),
    var serviceRoutePoints: MutableMap<Int, ServiceRoutePoint> = mutableMapOf(),
    var paymentMethod: PaymentMethod? = null,
    var date: String? = null,
    var orderComment: String? = null,
    var guid: String? = null,
    var referralOrganizationId: String? = null,
    var referralOrderId: String? = null,
    var otherPhone: String? = null,
    var deliveryInfo: DeliveryInfo? = null,
    var paymentData: String? = null,
    var legalAccepted: Boolean? = null,
    var acceptCreateAnotherOrder: Boolean? = null,
    var price: Double? = null
) : Cloneable, OrderDetails {

    init {
        // Every new instance gets a fresh guid, replacing the one passed in
        generateGuid()
    }

    override val title: String? get() = orderComment
    override var comment: String?
        get() = routePoints.firstOrNull()?.addressType
        set(comment) { this.orderComment = comment }
    override val route: List<RouteAddressDto?> get() = routePoints
    /**
     * True only when a payment method is set and its id is 0; a null paymentMethod gives false.
     */
    override val isAvailable: Boolean get() = paymentMethod?.id == 0
    override val subtitle: String? get() = otherPhone
    /**
     * True once date holds non-blank text; null or whitespace gives false.
     */
    override val isRequired: Boolean get() = !date.isNullOrBlank()
    /**
     * Null when tariffs is null, unlike getTariffIdsOrEmpty, which returns an empty list in that
     * case.
     */
    override val tariffIds: List<Int>? get() = tariffs?.map { it.classId }

    override fun createView(context: Context): ExtrasHolder {
        // Optional keys are added only when they have a value, while date, tariffTypes, carrier,
        // route, comment, guid and price are always present, possibly as null.
        val map = ArrayMap<String, Any?>()

        map["date"] = date
        map["tariffTypes"] = getTariffIdsOrEmpty()
        // A carrier whose id is 0 is sent as null, the same as having no carrier.
        map["carrier"] = if (carrier?.carrierId == 0) null else carrier?.carrierId
        // The first point is always kept so the origin slot stays, and later null points are
        // dropped. A null first point becomes an empty RoutePoint, so [null, A, null, B] is sent as
        // [RoutePoint(), A, B].
        map["route"] = routePoints
            .filterIndexed { index, point -> index == 0 || point != null }
            .map { if (it == null) RoutePoint() else RoutePoint.fromRouteAddress(it) }
        // A missing comment is sent as an empty string rather than null.
        map["comment"] = orderComment ?: ""
        paymentMethod?.let { pm ->
            val paymentInfo = PaymentInfo()
            paymentInfo.accountId = pm.id
            paymentInfo.type = pm.type
            // Only the first bank card with status ACTIVE supplies bindingId; with no active card,
            // bindingId stays unset.
            pm.bankCards.firstOrNull { it.cardStatus == "ACTIVE" }?.let {
                paymentInfo.bindingId = it.bindingId
            }
            // The token is set whenever paymentData is non-null, even if it is blank.
            paymentData?.let {
                paymentInfo.token = it
            }
            map["paymentInfo"] = paymentInfo
        }
        // The options key is omitted when options is null; if every visible option has a blank
        // value, an empty list is sent.
        visibleOptions?.let { options ->
            map["options"] = options
                .filter { !it.value.isNullOrBlank() }
                .map { KeyValue(it.id.toString(), it.value).toCoordinates() }
        }

        map["guid"] = guid

        // The IMEI is added whenever it is non-null, without the blank check used for ssid and
        // bssid.
        DeviceInfo.getImei(context)?.let {
            map["imei"] = it
        }

        referralOrganizationId?.takeIf { it.isNotBlank() }?.let {
            map["refOrgId"] = it
        }

        referralOrderId?.takeIf { it.isNotBlank() }?.let {
            map["refOrderId"] = it
        }

        otherPhone?.takeIf { it.isNotBlank() }?.let {
            map["anotherPhone"] = it
        }

        deliveryInfo?.let { map["deliveryInfo"] = it }

        DeviceInfo.getWifiSSID(context)?.takeIf { it.isNotBlank() }?.let {
            map["ssid"] = it
        }

        DeviceInfo.getWifiBSSID(context)?.takeIf { it.isNotBlank() }?.let {
            map["bssid"] = it
        }

        // Price is always written, so a null price is sent explicitly as null.
        map["price"] = price
        return ParamsMap(map)
    }

    fun getTariffIdsOrEmpty(): ArrayList<Int> {
        // Builds a new mutable list on each call, so callers can change it without touching
        // tariffs.
        return tariffs?.map { it.classId }?.let { ArrayList(it) } ?: arrayListOf()
    }

    /**
     * Needs at least two points, with the first two non-null; [A, null, B] gives false because
     * index 1 is null.
     */
    fun hasValidRoute(): Boolean = routePoints.run { size >= 2 && get(0) != null && get(1) != null }

    /**
     * Null when options is null; otherwise keeps only the options whose resolveVisibility,
     * evaluated against this order, is VISIBLE.
     */
    private val visibleOptions get() = options?.filter { it.resolveVisibility(this) == VisibilityType.VISIBLE }

    /**
     * A null point, or one past the end of routePoints, counts as empty.
     */
    fun isRoutePointEmpty(index: Int): Boolean {
        val pointComment = routePoints.getOrNull(index)?.comment
        return pointComment.isNullOrBlank()
    }

    /**
     * The type is compared case-insensitively, so "googlepay" also matches; a null paymentMethod
     * gives false.
     */
    fun needsGooglePayData(): Boolean =
        paymentMethod?.type.equals("GooglePay", true) && paymentData.isNullOrBlank()

    /**
     * Lists and the map are copied into new containers, but their elements, tariffs, paymentMethod
     * and deliveryInfo are shared; only the options are cloned one by one.
     */
    override public fun clone(): OrderRequest {
        val copy = OrderRequest(
            id = id,
            tariffs = tariffs,
            carrier = carrier,
            options = options?.map { it.clone() },
            routePoints = ArrayList(routePoints),
            serviceRoutePoints = HashMap(serviceRoutePoints),
            paymentMethod = paymentMethod,
            date = date,
            orderComment = orderComment,
            referralOrganizationId = referralOrganizationId,
            referralOrderId = referralOrderId,
            otherPhone = otherPhone,
            deliveryInfo = deliveryInfo,
            paymentData = paymentData,
            legalAccepted = legalAccepted,
            acceptCreateAnotherOrder = acceptCreateAnotherOrder,
            price = price,
        )
        // The constructor generates a new guid, so the original one is copied afterwards
        copy.guid = guid
        return copy
    }

    fun generateGuid() {
        guid = UUID.randomUUID().toString()
    }

    // Index of the last meet point that needs to be set while its route point has no comment, or -1
    fun findLastRequiredPointIndex(): Int {
        var index = -1
        // Only the first tariff's route meta is read. With meta points [needed, not needed,
        // needed] and comments [blank, "x", blank], indexes 0 and 2 qualify, so 2 is returned.
        tariffs?.firstOrNull()?.routeMeta?.points?.forEachIndexed { pointIndex, point ->
            if (point.hasMeetHint && point.brariTixMeta?.isSetNeeded == true &&
                routePoints.getOrNull(pointIndex)?.comment.isNullOrBlank()
            ) {
                index = pointIndex
            }
        }
        return index
    }
}
