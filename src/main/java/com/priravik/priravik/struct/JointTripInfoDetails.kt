/*
 * Holds a trip's status, time and comment strings, read from JSON under Gson's serialized names,
 * and passes them between Android components as a Parcelable. The strings go into the parcel as
 * status, time, comment, and the creator reads them back in that same order, so the two methods
 * must change together.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JointTripInfoDetails(
        @SerializedName("Status") val status: String? = null,
        @SerializedName("Time") val time: String? = null,
        @SerializedName("Comment") val comment: String? = null) : Parcelable, Cloneable {

    /**
     * The new instance points to the same three strings, which is enough because strings can't be
     * changed.
     */
    public override fun clone(): JointTripInfoDetails {
        return JointTripInfoDetails(
                status,
                time,
                comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(time)
        dest.writeString(comment)
    }

    class JointTripInfoDetailsCreator : Parcelable.Creator<JointTripInfoDetails> {
        override fun createFromParcel(source: Parcel): JointTripInfoDetails {
            return JointTripInfoDetails(
                    source.readString(),
                    source.readString(),
                    source.readString())
        }

        override fun newArray(size: Int): Array<JointTripInfoDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<JointTripInfoDetails> = JointTripInfoDetailsCreator()
    }
}
