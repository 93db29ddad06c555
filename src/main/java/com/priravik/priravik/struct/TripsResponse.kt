/*
 * Holds a trips response that Gson parses from "Orders", "SharedIntercityOrders" and
 * "LastChanges". Both order lists are merged into one list of TypedTripItem through getAllTrips.
 */
package com.priravik.priravik.struct

import android.os.Parcelable
import app.ride.model.LastChangesTimestamps
import app.ride.model.OrderStatus
import com.google.gson.annotations.SerializedName

class TripsResponse constructor(
    @SerializedName("Orders")
    val orders: List<OrderStatus>? = null,
    @SerializedName("SharedIntercityOrders")
    val sharedIntercityOrders: List<ShortJointTrip>? = null,
    @SerializedName("LastChanges")
    val lastChanges: LastChangesTimestamps? = null
) : SuccessMessageResponse(), Parcelable {

    /**
     * Builds a new list on every call, with regular orders first and shared intercity orders after
     * them. A null list adds nothing, so if both lists are null the result is an empty list.
     */
    fun getAllTrips(): List<TypedTripItem> {
        val res = ArrayList<TypedTripItem>()
        if (this.orders != null) res.addAll(this.orders)
        if (this.sharedIntercityOrders != null) res.addAll(this.sharedIntercityOrders)
        return res
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TripsResponse) return false

        if (orders != other.orders) return false
        if (sharedIntercityOrders != other.sharedIntercityOrders) return false
        if (lastChanges != other.lastChanges) return false

        return true
    }

    /**
     * A null field contributes 0, and the fields are combined in the same order that equals checks
     * them.
     */
    override fun hashCode(): Int {
        var result = orders?.hashCode() ?: 0
        result = 31 * result + (sharedIntercityOrders?.hashCode() ?: 0)
        result = 31 * result + (lastChanges?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The labels trips and jointTrips stand for the orders and sharedIntercityOrders
        // properties.
        return "TripsResponse(trips=$orders, jointTrips=$sharedIntercityOrders, lastChanges=$lastChanges)"
    }

}
