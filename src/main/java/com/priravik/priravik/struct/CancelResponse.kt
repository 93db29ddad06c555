/*
 * Holds an order-tracking response parsed by Gson: order id and update stamp, driver position and
 * bearing, other drivers' positions, route strings and points, status and category code. Every
 * constructor parameter has a default, so a key missing from the JSON keeps that default, while an
 * explicit JSON null still overwrites it. The stored bearing is private and is read through
 * driverBearing, which checks isMaximCategory on each call, so changing categoryCode later changes
 * what callers see. Value equality and hashing cover all thirteen stored fields.
 */
package com.priravik.priravik.struct

import android.content.Context
import category.CategoryCodes
import com.google.gson.annotations.SerializedName
import driver.DriverPositionResponseDto
import dto.GeoLocationDto

class CancelResponse(
        var orderId: Long? = null,

        @SerializedName("OrderUpdateDateTimeStamp")
        val orderUpdateDateTimeStamp: Long? = null,

        @SerializedName("DateCoord")
        private val dateCoord: String? = null,

        @SerializedName("DriverLat")
        val driverLat: Double? = null,

        @SerializedName("DriverLon")
        val driverLon: Double? = null,

        @SerializedName("DriverBearing")
        private var bearing: Double? = 0.0,

        @SerializedName("DriversPositions")
        val driversPositions: List<DriverPositionResponseDto>? = null,

        @SerializedName("CalcRoadToStart")
        val calcRoadToStart: String? = null,

        @SerializedName("CalcRoad")
        var calcRoad: String? = null,

        @SerializedName("ChainOrderEndPoint")
        val chainOrderEndPoint: GeoLocationDto? = null,

        @SerializedName("Route")
        val route: List<Point>? = null,

        @SerializedName("StatusCode")
        val statusCode: String? = null,

        @SerializedName("CategoryCode")
        val categoryCode: String? = "CAR"
) {

    // The bearing is only reported for categories that support it; otherwise 0.0
    val driverBearing: Double?
        get() = if (isMaximCategory) bearing else 0.0

    /**
     * Stores the value even for categories without bearing; driverBearing still returns 0.0 for
     * those unless categoryCode changes.
     */
    fun setDriverBearing(bearing: Double) {
        this.bearing = bearing
    }

    val isMaximCategory: Boolean
        get() = CategoryCodes.hasBearing(categoryCode)

    fun getCategoryIconRes(context: Context, isMaximApp: Boolean): Int {
        // categoryCode can be null when the JSON carries an explicit null, and that null is passed
        // on as is.
        return TariffCategory.getCategoryIcon(context, categoryCode, isMaximApp)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelResponse) return false

        if (orderId != other.orderId) return false
        if (orderUpdateDateTimeStamp != other.orderUpdateDateTimeStamp) return false
        if (dateCoord != other.dateCoord) return false
        // Casting to Any? makes the comparison use Double.equals instead of numeric ==, so NaN
        // equals NaN and 0.0 differs from -0.0, matching hashCode.
        if ((driverLat as Any?) != other.driverLat) return false
        if ((driverLon as Any?) != other.driverLon) return false
        if ((bearing as Any?) != other.bearing) return false
        if (driversPositions != other.driversPositions) return false
        if (calcRoadToStart != other.calcRoadToStart) return false
        if (calcRoad != other.calcRoad) return false
        if (chainOrderEndPoint != other.chainOrderEndPoint) return false
        if (route != other.route) return false
        if (statusCode != other.statusCode) return false
        if (categoryCode != other.categoryCode) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in as result = 31 * result + hash, with null counting as 0, so an
        // instance whose fields are all null hashes to 0.
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (orderUpdateDateTimeStamp?.hashCode() ?: 0)
        result = 31 * result + (dateCoord?.hashCode() ?: 0)
        result = 31 * result + (driverLat?.hashCode() ?: 0)
        result = 31 * result + (driverLon?.hashCode() ?: 0)
        result = 31 * result + (bearing?.hashCode() ?: 0)
        result = 31 * result + (driversPositions?.hashCode() ?: 0)
        result = 31 * result + (calcRoadToStart?.hashCode() ?: 0)
        result = 31 * result + (calcRoad?.hashCode() ?: 0)
        result = 31 * result + (chainOrderEndPoint?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (categoryCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints the raw stored bearing, not the category-gated driverBearing.
        return "TrackOrder(orderId=$orderId, orderUpdateDateTimeStamp=$orderUpdateDateTimeStamp, dateCoord=$dateCoord, driverLat=$driverLat, driverLon=$driverLon, driverBearing=$bearing, driversPositions=$driversPositions, calcRoadToStart=$calcRoadToStart, calcRoad=$calcRoad, chainOrderEndPoint=$chainOrderEndPoint, route=$route, statusCode=$statusCode, categoryCode=$categoryCode)"
    }

}
