/*
 * Carries a client's reserved seat count and status for a joint trip, which Gson maps from the
 * SeatsReserved and Status keys. Both fields are nullable and survive a Parcel round trip.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JointTripClientInfo(
    @SerializedName("SeatsReserved")
    val seatsReserved: Int? = null,
    @SerializedName("Status")
    val status: String? = null
) : Parcelable, Cloneable {

    /**
     * Builds a new instance from the same two values, so the status string is shared rather than
     * rebuilt.
     */
    public override fun clone(): JointTripClientInfo {
        return JointTripClientInfo(seatsReserved, status)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A missing value is written as a single 0 flag, a present one as 1 followed by the value
        seatsReserved.let {
            if (it != null) {
                parcel.writeInt(1)
            }
            parcel.writeInt(it ?: 0)
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JointTripClientInfo> {
        override fun createFromParcel(parcel: Parcel): JointTripClientInfo {
            // A leading 0 means no seat count. Otherwise the next int is the count, so 1 then 3
            // gives 3 seats, and the status string follows.
            return JointTripClientInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JointTripClientInfo?> {
            return arrayOfNulls(size)
        }
    }
}
