/*
 * Holds one order's live tracking data (driver coordinates and bearing, other drivers' positions,
 * route strings and points, status and category code), read from JSON through Gson field names and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * share a hand-written layout, so both must handle the same fields in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import category.CategoryCodes

/**
 * Every constructor parameter has a default, so an instance can be built empty, and categoryCode
 * then starts as "CAR".
 */
data class TrackOrder(
    var orderId: Long? = null,
    @SerializedName("DateCoord") private val dateCoord: String? = null,
    @SerializedName("DriverLat") var driverLat: Double? = null,
    @SerializedName("DriverLon") var driverLon: Double? = null,
    @SerializedName("DriverBearing") private var driverBearing: Double? = 0.0,
    @SerializedName("DriversPositions") var driversPositions: List<DriverPosition>? = null,
    @SerializedName("CalcRoadToStart") var calcRoadToStart: String? = null,
    @SerializedName("CalcRoad") var calcRoad: String? = null,
    @SerializedName("Route") var route: List<Point>? = null,
    @SerializedName("StatusCode") var statusCode: String? = null,
    @SerializedName("CategoryCode") var categoryCode: String? = "CAR"

) : Parcelable {
    // Bearing is reported as 0 unless the category allows it
    fun getDriverBearing(): Double? = if (isCategoryAllowed) driverBearing else 0.0
    /**
     * Only a non-null bearing can be set here, so a null stored bearing comes only from
     * construction or from a parcel.
     */
    fun setDriverBearing(bearing: Double) {
        this.driverBearing = bearing
    }
    /**
     * Both properties are recomputed from categoryCode on each read, so they follow later changes
     * to that var.
     */
    val categoryIndex get() = CategoryCodes.categoryIndex(categoryCode)
    val isCategoryAllowed get() = CategoryCodes.hasBearing(categoryCode)

    /**
     * Each nullable number is written as a presence int followed by the value, or a lone 0 when
     * absent; for example orderId 42 becomes 1 then 42L, and null becomes just 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        orderId.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        dest.writeString(dateCoord)
        driverLat.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeDouble(it)
            }
        }
        driverLon.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeDouble(it)
            }
        }
        // The stored bearing is written rather than the getter result, so a parcel round trip
        // keeps the bearing even for categories that report 0.
        driverBearing.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeDouble(it)
            }
        }
        // Lists are written as a presence flag, then the size, then each element's fields inline
        // with no per-element marker, so a list of 3 writes 1, 3 and three element records.
        driversPositions.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { driverCoord ->  driverCoord.writeToParcel(dest, flags) }
            }
        }
        dest.writeString(calcRoadToStart)
        dest.writeString(calcRoad)
        route.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { point ->  point.writeToParcel(dest, flags) }
            }
        }
        dest.writeString(statusCode)
        dest.writeString(categoryCode)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TrackOrder> {
        /**
         * Fields are read in exactly the order writeToParcel wrote them, so a change on one side
         * must be matched on the other or every later field is misread.
         */
        override fun createFromParcel(parcel: Parcel): TrackOrder {
            return parcel.run {
                val orderId = if (readInt() == 0) null else readLong()
                val dateCoord = readString()
                val driverLat = if (readInt() == 0) null else readDouble()
                val driverLon = if (readInt() == 0) null else readDouble()
                val driverBearing = if (readInt() == 0) null else readDouble()
                val driversPositions =  if (readInt() == 0) null else {
                    val size = readInt()
                    ArrayList<DriverPosition>(size).apply {
                        for (i in 0 until size) {
                            add(DriverPosition.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val calcRoadToStart = readString()
                val calcRoad = readString()
                val route = if (readInt() == 0) null else {
                    val size = readInt()
                    ArrayList<Point>(size).apply {
                        for (i in 0 until size) {
                            add(Point.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val statusCode = readString()
                val categoryCode = readString()
                // Arguments are positional and follow the primary constructor's parameter order.
                TrackOrder(orderId, dateCoord, driverLat, driverLon, driverBearing, driversPositions, calcRoadToStart, calcRoad, route,statusCode, categoryCode)
            }
        }

        override fun newArray(size: Int): Array<TrackOrder?> {
            return arrayOfNulls(size)
        }
    }
}
