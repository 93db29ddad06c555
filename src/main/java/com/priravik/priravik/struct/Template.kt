/*
 * A saved ride template that Gson fills from JSON and that is shown through the OrderDetails
 * interface. createView flattens it into a string-keyed parameter map, toTrip turns it into an
 * OrderStatus, and matchesTrip checks whether an existing trip has the same route, account and
 * tariffs. buildName derives a display name from the route, and mergeServices updates its options.
 * A null account is read as 0 throughout through getAccount.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.ParamsMap
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.priravik.utils.RouteSummaryBuilder
import app.applinks.AppUtils
import app.location.RouteAddressDto
import app.location.isSameAs
import app.mapping3.toModel
import app.ride.model.AllowedChangesResponse
import app.ride.model.OrderStatus

data class Template(
    @SerializedName("ID") var templateId: Long? = null,
    @SerializedName("Position") var position: Int = 0,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Route") override var route: ArrayList<RouteAddressDto?> = ArrayList(),
    @SerializedName("AccountId") private var account: Int? = null,
    @SerializedName("PaymentType") var paymentType: String? = null,
    @SerializedName("MarkerColor") var markerColor: String? = null,
    @SerializedName("Services") private var servicesString: String? = null,
    @SerializedName("ServicesEx") private var services: List<Option>? = null,
    @SerializedName("Tariffs") var tariffs: ArrayList<Int>? = null,
    @SerializedName("Type") var type: Int = 0,
    @SerializedName("Rem") var rem: String? = null,
    @SerializedName("DeliveryInfo") var deliveryInfo: DeliveryInfo? = null
) : Cloneable, OrderDetails {

    override val title: String? get() = rem

    override val subtitle: String? get() = null

    /**
     * True when the account is either null or 0, because getAccount maps null to 0.
     */
    override val isAvailable: Boolean get() = getAccount() == 0

    override val options: List<Option>? get() = getServices()

    override val isRequired: Boolean get() = false

    override val tariffIds: List<Int>? get() = tariffs

    override var comment: String? get() = route.firstOrNull()?.addressType
    set(value) { rem = value }

    override fun createView(context: Context): ExtrasHolder {
        return ParamsMap(
            ArrayMap<String, Any?>().apply {
                // The id goes under both keys, and only when it is set, so a null templateId
                // leaves both keys out.
                templateId?.let {
                    put("id", it.toString())
                    put("templateId", it.toString())
                }
                put("name", name)
                // Blank remarks are dropped, but name, markerColor and paymentType are put even
                // when they are null.
                if (!rem.isNullOrBlank()) {
                    put("rem", rem)
                }
                put("markerColor", markerColor)
                tariffs?.let { put("tariffs", it) }
                put("account", getAccount().toString())
                put("paymentType", paymentType)
                // Each option is passed through Option::clone rather than putting this template's
                // own list into the map.
                getServices()?.let { put("servicesex", it.map(Option::clone)) }
                // The route summary is added after the fixed keys, so if a key is shared, the
                // summary's value replaces the earlier one.
                putAll(RouteSummaryBuilder.buildRouteSummary(route).toMap())
                deliveryInfo?.let { put("deliveryInfo", it) }
            }
                )
    }

    // Route, services and tariffs are compared by their elements
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Template
        if (position != other.position) return false
        if (type != other.type) return false
        if (templateId != other.templateId) return false
        if (name != other.name) return false
        if (!AppUtils.sameElements(route, other.route)) return false
        if (account != other.account) return false
        if (paymentType != other.paymentType) return false
        if (markerColor != other.markerColor) return false
        if (servicesString != other.servicesString) return false
        if (!AppUtils.sameElements(services, other.services)) return false
        if (!AppUtils.sameElements(tariffs, other.tariffs)) return false
        if (rem != other.rem) return false
        return deliveryInfo == other.deliveryInfo
    }

    /**
     * Route entries are copied and options cloned, but the tariffs list and deliveryInfo are the
     * same objects as in this template.
     */
    override fun clone(): Template =
        Template(
            templateId,
            position,
            name,
            route.map { it?.copy() }
                .let(::ArrayList),
            account,
            paymentType,
            markerColor,
            servicesString,
            services?.map(Option::clone)?.toMutableList(),
            tariffs,
            type,
            rem,
            deliveryInfo
        )

    fun getAccount() = account ?: 0

    /**
     * A null argument is stored as 0, so the field is never null after this setter runs.
     */
    fun setAccount(account: Int?) {
        this.account = account ?: 0
    }

    fun getServices(): List<Option>? = services

    fun setServicesString(servicesString: String?) {
        this.servicesString = servicesString
    }

    /**
     * Null route entries are dropped before counting. For a route A, B, C the name comes from
     * buildRouteString of A's and C's formatted addresses, and B is skipped. A single entry gives
     * its own address, and an empty route gives an empty name.
     */
    fun buildName() {
        val newRoute = route.mapNotNull { it?.toModel() }
        this.name = if (newRoute.isNotEmpty()) {
            if (newRoute.size == 1) newRoute.getOrNull(0)?.getFormattedAddress(null)
            else {
                AppUtils.buildRouteString(listOfNotNull(
                    newRoute.getOrNull(0)?.getFormattedAddress(null),
                    newRoute.getOrNull(newRoute.size - 1)?.getFormattedAddress(null)
                ))
            }
        } else ""
    }

    /**
     * The trip is first converted to its update request, and the comparison runs on that request's
     * route, account and tariffs.
     */
    fun matchesTrip(trip: OrderStatus): Boolean {
        val ore = trip.toUpdateRequest()

        // Routes of different lengths never match, so the loop below can compare the two routes
        // index by index.
        if (route.size != ore.route.size) return false

        for (i in 0 until route.size) {
            val one = route.getOrNull(i)
            val another = ore.route.getOrNull(i)
            // A null entry matches only a null entry. For example, a template route A, null
            // against a trip route A, B fails at index 1.
            if (one == null) {
                if (another != null) return false
            } else {
                if (!one.isSameAs(another)) return false
            }
        }
        // Name, options, payment type and remark aren't compared, so two templates that differ
        // only in those fields can both match the same trip.
        if (getAccount() != ore.getAccount()) return false
        if (!AppUtils.sameElements(tariffs, ore.tariffs)) return false

        return true
    }

    /**
     * With force set, the incoming list replaces the services outright, and passing null clears
     * them. Otherwise the result of RideTextHelper.mergeOptions is stored. servicesString is not
     * changed in either case.
     */
    fun mergeServices(options: List<Option>?, force: Boolean = false) {
        services = if (!force)
                RideTextHelper.mergeOptions(services, options, true)
            else
                options
    }

    fun toTrip() =
        OrderStatus().apply {
            // Every change is allowed on a trip made from a template.
            allowedChangesResponse = AllowedChangesResponse(true, true, true, true, true)
            // deliveryInfo and each route entry are copied here, while the tariffs list is handed
            // over as the same object.
            deliveryInfo = this@Template.deliveryInfo?.copy()
            account = this@Template.account
            paymentType = this@Template.paymentType
            routeEx = this@Template.route.map { it?.copy() }
                    .let(::ArrayList)
            tariffs = this@Template.tariffs
            servicesString = this@Template.servicesString
            updateServices(this@Template.services, true)
            rem = this@Template.rem
        }

    companion object
}
