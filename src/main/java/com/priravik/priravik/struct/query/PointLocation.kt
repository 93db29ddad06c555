/*
 * Holds an optional latitude and longitude pair parsed by Gson. Each coordinate is parcelled as a
 * 1/0 presence int, followed by a double when it is present.
 */
package com.priravik.priravik.struct.query

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

private class PointLocationCreator: Parcelable.Creator<PointLocation> {

    override fun createFromParcel(src: Parcel): PointLocation {
        return PointLocation(
                latitude = if (src.readInt() == 0) null else src.readDouble(),
                longitude = if (src.readInt() != 0) src.readDouble() else null
        )
    }

    override fun newArray(size: Int): Array<PointLocation?> {
        return arrayOfNulls(size)
    }

}


data class PointLocation(
        @SerializedName("latitude")
        val latitude: Double?,
        @SerializedName("longitude")
        val longitude: Double?
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointLocation> = PointLocationCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, latitude 55.7 with longitude null writes int 1, double 55.7, int 0.
        latitude.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(it)
            }
        }

        longitude.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(it)
            }
        }
    }
}
