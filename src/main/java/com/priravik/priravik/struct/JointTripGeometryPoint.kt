/*
 * Holds a latitude and longitude pair that may be missing, read from JSON and sent through a
 * Parcel. Each coordinate is written as a 0 or 1 presence flag, followed by the double when it is
 * present, and the Creator reads them back in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JointTripGeometryPoint(
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("Longitude") val longitude: Double? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JointTripGeometryPoint> = JointTripGeometryPointCreator()
    }

    override fun describeContents() = 0

    /**
     * For example, (55.7, null) writes 1, 55.7, 0, while two nulls write only 0, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
    }

    class JointTripGeometryPointCreator : Parcelable.Creator<JointTripGeometryPoint> {

        override fun createFromParcel(parcel: Parcel) = JointTripGeometryPoint(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble()
        )

        override fun newArray(size: Int): Array<JointTripGeometryPoint?> = arrayOfNulls(size)
    }
}
