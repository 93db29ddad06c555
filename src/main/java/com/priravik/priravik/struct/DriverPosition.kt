/*
 * Describes one driver's map position: coordinates, heading, a minimum zoom and a category code,
 * parcelled so it can be passed between components. The category index and whether the heading
 * applies are looked up from the code through CategoryCodes.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import category.CategoryCodes

data class DriverPosition(
        val id: Long? = null,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        private val bearing: Double = 0.0,
        val minZoom: Int = 0,
        val categoryCode: String? = "CAR"
) : Parcelable {

    val positionId: Long?
        get() = id

    val categoryIndex: Int
        get() = CategoryCodes.categoryIndex(categoryCode)

    val isBearingKnown: Boolean
        get() = CategoryCodes.hasBearing(categoryCode)

    /**
     * @return driver move direction angle, or 0.0 when the bearing is not known
     */
    val moveBearing: Double?
        get() = if (isBearingKnown) {
            this.bearing
        } else 0.0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) = with (parcel) {
        // The id gets a 1 or 0 presence marker; the raw bearing is written even when the category
        // has none, so moveBearing still decides on the receiving side.
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(id)
        }
        writeDouble(latitude)
        writeDouble(longitude)
        writeDouble(bearing)
        writeInt(minZoom)
        writeString(categoryCode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DriverPosition> = object : Parcelable.Creator<DriverPosition> {

            override fun createFromParcel(`in`: Parcel): DriverPosition {
                // Arguments are read by position, so the write order of id, latitude, longitude,
                // bearing, minZoom and categoryCode must stay matched; a null category written out
                // is read back as null, not the CAR default.
                return DriverPosition(if (`in`.readInt() == 0) null else `in`.readLong(), `in`.readDouble(), `in`.readDouble(), `in`.readDouble(), `in`.readInt(), `in`.readString())
            }

            override fun newArray(size: Int): Array<DriverPosition?> {
                return arrayOfNulls(size)
            }
        }
    }
}
