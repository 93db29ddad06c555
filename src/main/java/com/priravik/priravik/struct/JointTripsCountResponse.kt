/*
 * Holds a trip count and a cache id from Gson and moves them through Parcels. Its writeToParcel
 * replaces the inherited one without calling it, so message, success, icon and error get their
 * defaults after a parcel trip.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JointTripsCountResponse(
        @SerializedName("Count")
        var count: Int? = null,
        @SerializedName("CacheGuid")
        var cacheGuid: String? = null
) : SuccessMessageResponse() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JointTripsCountResponse> = JointTripsCountResponseCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null count is written as a single 0 marker, otherwise 1 followed by the value
        val countValue = count
        if (countValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(countValue)
        }
        dest.writeString(cacheGuid)
    }

    class JointTripsCountResponseCreator : Parcelable.Creator<JointTripsCountResponse> {
        override fun createFromParcel(parcel: Parcel): JointTripsCountResponse {
            return parcel.run {
                // Reads in write order: a 0 marker gives a null count and reads no value. For
                // example, 1, 5, "g" gives count 5 and guid "g".
                JointTripsCountResponse(if (readInt() == 0) null else readInt(), readString())
            }
        }

        override fun newArray(size: Int): Array<JointTripsCountResponse?> = arrayOfNulls(size)
    }
}
